/*
 * Mutable float pair with its own pool: obtain, copyOf and subtract hand out pooled instances that
 * the caller releases, while the constructor and fromArray make plain ones. The nested Angles
 * class supplies the degree helpers used by angleTo and by Corner.normalizeAngles.
 */
package app.core.math.geom;

import java.io.Serializable;
import java.util.List;

/**
 * Pooled 2D vector. On the ground plane it holds a Corner's x and y.
 */
public final class Vertex implements Serializable {

	public static final long serialVersionUID = 1L;

	/**
	 * The factory builds zeroed vertices, and obtain also zeroes recycled ones.
	 */
	public static final VectorPool<Vertex> vertexStats = new VectorPool<>("Vertex", () -> new Vertex(0, 0));

	// Shared read-only unit X axis: never change or release it.
	public static final Vertex X_AXIS = new Vertex(1, 0);

	public float x, y;

	public Vertex(float x, float y) {
		this.x = x;
		this.y = y;
	}

	// Pooled instance reset to (0,0); hand it back with release.
	public static Vertex obtain() {
		// A recycled instance keeps its old values, so both components are reset here.
		Vertex v = vertexStats.obtain();
		v.x = 0;
		v.y = 0;
		return v;
	}

	public static Vertex copyOf(Vertex src) {
		Vertex v = vertexStats.obtain();
		v.set(src);
		return v;
	}

	// Drops z: x and y are the ground plane.
	public static Vertex copyOf(Corner src) {
		Vertex v = vertexStats.obtain();
		v.x = src.getX();
		v.y = src.getY();
		return v;
	}

	/**
	 * Reads only a[0] and a[1], so the array needs at least two elements.
	 */
	public static Vertex fromArray(float[] a) {
		return new Vertex(a[0], a[1]);
	}

	public static void release(Vertex v) {
		vertexStats.release(v);
	}

	// The list itself is left for the caller to clear.
	public static void releaseAll(List<Vertex> list) {
		for (Vertex v : list) release(v);
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }

	public void set(Vertex v) {
		x = v.x;
		y = v.y;
	}

	// In place: this += v.
	public void add(Vertex v) {
		x += v.x;
		y += v.y;
	}

	// New pooled this - v.
	public Vertex subtract(Vertex v) {
		Vertex r = copyOf(this);
		r.subtractInPlace(v);
		return r;
	}

	// In place: this -= v.
	public void subtractInPlace(Vertex v) {
		x -= v.x;
		y -= v.y;
	}

	public void scale(float s) {
		x *= s;
		y *= s;
	}

	// To unit length; the zero vector stays zero.
	public void normalize() {
		// Example: (0, 2) becomes (0, 1).
		float length = length();
		if (length > 0) scale(1 / length);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float dot(Vertex v) {
		return x * v.x + y * v.y;
	}

	// Counter-clockwise angle from this to v, in degrees [0, 360).
	public float angleTo(Vertex v) {
		// Example: from (1,0) to (0,1) gives 90, and from (0,1) to (1,0) gives 270 rather than
		// -90.
		return Angles.normalize(Angles.angleOf(v) - Angles.angleOf(this));
	}

	// Moves this point to the nearest point of the segment a-b.
	public void closestPointOnSegment(Vertex a, Vertex b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		float lengthSquared = dx * dx + dy * dy;
		// t is clamped to [0, 1], so a point beyond either end snaps to a or b, and a segment
		// whose ends coincide gives t = 0, which puts this on a. Example: a = (0,0), b = (4,0) and
		// this = (6,3) give t = 24 / 16 = 1.5, clamped to 1, so the result is (4,0).
		float t = lengthSquared > 0 ? ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared : 0;
		t = Math.max(0, Math.min(1, t));
		x = a.x + t * dx;
		y = a.y + t * dy;
	}

	// [min, max] of this . p over the points.
	public Interval project(List<Vertex> points) {
		// An empty list gives min = +infinity and max = -infinity.
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		for (Vertex p : points) {
			float d = dot(p);
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		return new Interval(min, max);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Vertex)) return false;
		Vertex v = (Vertex) obj;
		// Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
		// matches Float.hashCode below.
		return Float.compare(x, v.x) == 0 && Float.compare(y, v.y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Float.hashCode(x) + Float.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}

	/**
	 * Angle helpers in degrees, counter-clockwise from +X, in [0, 360).
	 */
	public static final class Angles {

		public static float angleOf(Vertex v) {
			// atan2 yields degrees in (-180, 180], and normalize shifts negative results up, so
			// (0, -1) gives 270.
			return normalize((float) Math.toDegrees(Math.atan2(v.y, v.x)));
		}

		public static float normalize(float degrees) {
			// The inner % keeps the sign of degrees, so adding 360 and taking % again lands in [0,
			// 360). Example: -30 gives 330 and 725 gives 5.
			return ((degrees % 360f) + 360f) % 360f;
		}
	}
}
