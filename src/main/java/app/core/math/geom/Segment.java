/*
 * The segment owns two pooled end points: the constructor takes copies from the pool, the setters
 * overwrite those copies in place, getDistance borrows a temporary, and release returns both
 * copies.
 */
package app.core.math.geom;

/**
 * Line segment between two points. It keeps its own copies of the end points, so a Corner handed
 * to setFirst or setSecond may be released afterwards.
 */
public final class Segment {

	public Corner first;
	public Corner second;

	Segment(Corner first, Corner second) {
		this.first = Corner.copyOf(first);
		this.second = Corner.copyOf(second);
	}

	public void setFirst(Corner p) {
		first.set(p);
	}

	public void setSecond(Corner p) {
		second.set(p);
	}

	// |second - first|
	public float getDistance() {
		// The difference is pooled and released before returning, so the call leaves the pool
		// balanced.
		Corner d = second.subtract(first);
		float length = d.length();
		Corner.release(d);
		return length;
	}

	// Hands both end points back to the pool; the segment is not used afterwards.
	public static void release(Segment s) {
		if (s == null) return;
		Corner.release(s.first);
		Corner.release(s.second);
		s.first = null;
		s.second = null;
	}
}
