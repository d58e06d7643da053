/*
 * Mutable four-float vector backed by a shared pool: obtain, copyOf, plus, subtract, cross,
 * relativeTo and resolve hand out pooled instances that the caller must release, while read, white
 * and the constructors make plain ones. In-place arithmetic goes through addScaled and scale,
 * which touch x, y and z and leave w alone. refresh divides w back out after raw writes through
 * the live array. Conversions to and from Vertex drop z or set it to zero, and project and
 * combineWith produce Interval and Segment values.
 */
package app.core.math.geom;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Pooled 3D vector stored as four floats {x, y, z, w}, with w = 1 by default so that a matrix
 * product moves it as a point. It serves as a point, a direction, Euler angles in degrees and an
 * RGBA colour (r, g, b, a = x, y, z, w). Geometric operations use x, y and z only.
 */
public final class Corner implements Serializable {

	public static final long serialVersionUID = 1L;

	/**
	 * One pool serves every Corner, and its counters feed the statistics line.
	 */
	public static final VectorPool<Corner> cornerStats = new VectorPool<>("Corner", Corner::new);

	// Shared read-only values: never change or release them.
	public static final Corner ZERO = new Corner();
	// Neutral element of resolve (a sum), so x.resolve(IDENTITY) equals x.
	public static final Corner IDENTITY = new Corner();

	/**
	 * Indices 0 to 3 hold x, y, z and w; the array is final, so toArray and the copy methods
	 * always address the same storage.
	 */
	public final float[] values = new float[4];

	public Corner() {
		values[3] = 1;
	}

	public Corner(Corner src) {
		System.arraycopy(src.values, 0, values, 0, 4);
	}

	public Corner(float x, float y, float z, float w) {
		values[0] = x;
		values[1] = y;
		values[2] = z;
		values[3] = w;
	}

	// Pooled instance reset to (0,0,0,1); hand it back with release.
	public static Corner obtain() {
		// A recycled instance keeps whatever values it had when released, so all four components
		// are reset here.
		Corner v = cornerStats.obtain();
		v.setXYZ(0, 0, 0);
		v.values[3] = 1;
		return v;
	}

	public static Corner obtain(float x, float y, float z) {
		Corner v = obtain();
		v.setXYZ(x, y, z);
		return v;
	}

	public static Corner copyOf(Corner src) {
		// No reset is needed, because set overwrites all four components, w included.
		Corner v = cornerStats.obtain();
		v.set(src);
		return v;
	}

	// (x, y) on the ground plane, z = 0.
	public static Corner copyOf(Vertex src) {
		return obtain(src.x, src.y, 0);
	}

	public static void release(Corner v) {
		cornerStats.release(v);
	}

	// The list itself is left for the caller to clear.
	public static void releaseAll(List<Corner> list) {
		for (Corner v : list) release(v);
	}

	// Reads x, y, z in the buffer's current order; the result belongs to the caller.
	public static Corner read(ByteBuffer buffer) {
		float x = buffer.getFloat();
		float y = buffer.getFloat();
		float z = buffer.getFloat();
		return new Corner(x, y, z, 1);
	}

	public static Corner white() {
		return new Corner(1, 1, 1, 1);
	}

	public float getX() { return values[0]; }
	public float getY() { return values[1]; }
	public float getZ() { return values[2]; }

	public float x() { return getX(); }
	public float y() { return getY(); }
	public float z() { return getZ(); }

	public void setX(float x) { values[0] = x; }
	public void setY(float y) { values[1] = y; }
	public void setZ(float z) { values[2] = z; }

	// w is left as it is.
	public void setXYZ(float x, float y, float z) {
		values[0] = x;
		values[1] = y;
		values[2] = z;
	}

	public void setXy(Vertex v) {
		values[0] = v.x;
		values[1] = v.y;
	}

	// Copies all four components, so colours keep their alpha.
	public void set(Corner v) {
		System.arraycopy(v.values, 0, values, 0, 4);
	}

	public void addX(float d) { values[0] += d; }
	public void addY(float d) { values[1] += d; }
	public void addZ(float d) { values[2] += d; }

	public void scaleX(float f) { values[0] *= f; }
	public void scaleY(float f) { values[1] *= f; }

	// In place: this += v.
	public void add(Corner v) {
		addScaled(1, v);
	}

	// New pooled this + v.
	public Corner plus(Corner v) {
		Corner r = copyOf(this);
		r.add(v);
		return r;
	}

	// New pooled this - v.
	public Corner subtract(Corner v) {
		Corner r = copyOf(this);
		r.addScaled(-1, v);
		return r;
	}

	// In place: this += s * v.
	public void addScaled(float s, Corner v) {
		// The loop stops at index 2, so w is never changed: adding two points with w = 1 leaves w
		// = 1.
		for (int i = 0; i < 3; i++) values[i] += s * v.values[i];
	}

	public void scale(float s) {
		// w keeps its old value; only x, y and z are multiplied.
		for (int i = 0; i < 3; i++) values[i] *= s;
	}

	public void negate() {
		scale(-1);
	}

	// To unit length; the zero vector stays zero.
	public void normalize() {
		// Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
		float length = length();
		if (length > 0) scale(1 / length);
	}

	// Treats x, y, z as angles in degrees and wraps each into [0, 360).
	public void normalizeAngles() {
		// Example: -90 becomes 270 and 450 becomes 90.
		for (int i = 0; i < 3; i++) values[i] = Vertex.Angles.normalize(values[i]);
	}

	public float length() {
		return (float) Math.sqrt(dot(this));
	}

	public float dot(Corner v) {
		return values[0] * v.values[0] + values[1] * v.values[1] + values[2] * v.values[2];
	}

	// New pooled this x v.
	public Corner cross(Corner v) {
		float[] a = values, b = v.values;
		// Example: (1, 0, 0) x (0, 1, 0) gives (0, 0, 1).
		return obtain(a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]);
	}

	// Zero within float rounding, so normalised copies of one direction compare equal.
	public boolean isZero() {
		return Math.abs(values[0]) < 1e-6f && Math.abs(values[1]) < 1e-6f && Math.abs(values[2]) < 1e-6f;
	}

	// New pooled target - this.
	public Corner vectorTo(Corner target) {
		return target.subtract(this);
	}

	/**
	 * New pooled projection of this point onto the line through a and b. It is not clamped, so for
	 * a point beyond either end the distances to a and b sum to more than |b - a|.
	 */
	public Corner relativeTo(Corner a, Corner b) {
		// ab and ap are temporaries that go back to the pool before returning. Example: with a =
		// (0,0,0), b = (2,0,0) and this = (5,1,0), t = 10 / 4 = 2.5, so the result is (5,0,0).
		// When a equals b, t = 0 and the result is a copy of a.
		Corner ab = b.subtract(a);
		Corner ap = subtract(a);
		float lengthSquared = ab.dot(ab);
		float t = lengthSquared > 0 ? ap.dot(ab) / lengthSquared : 0;
		Corner r = copyOf(a);
		r.addScaled(t, ab);
		release(ab);
		release(ap);
		return r;
	}

	// Segment from this to other.
	public Segment combineWith(Corner other) {
		// Segment copies both points, so this and other stay owned by the caller.
		return new Segment(this, other);
	}

	// [min, max] of this . p over the points.
	public Interval project(List<Corner> points) {
		// Starting at the infinities lets the first point set both ends; an empty list gives min =
		// +infinity and max = -infinity.
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		for (Corner p : points) {
			float d = dot(p);
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		return new Interval(min, max);
	}

	// x, y and z: the components that the geometric operations use.
	public int getComponentCount() {
		return 3;
	}

	public float getComponent(int i) {
		return values[i];
	}

	public void setComponent(int i, float v) {
		values[i] = v;
	}

	// Steps component i by d (SteeringAgent moves each angle toward its target this way).
	public void setComponentValue(int i, float d) {
		values[i] += d;
	}

	// Back to a plain point or direction: w = 1, x, y, z kept.
	public void reset() {
		values[3] = 1;
	}

	// The live backing array {x, y, z, w}: writes into it change this vector.
	public float[] toArray() {
		return values;
	}

	// After raw writes through toArray, a w other than 0 or 1 is divided out.
	public void refresh() {
		float w = values[3];
		// Example: (2, 4, 6, 2) becomes (1, 2, 3, 1). A w of 0, meaning a direction, is left as it
		// is.
		if (w != 0 && w != 1) {
			scale(1 / w);
			values[3] = 1;
		}
	}

	// New pooled this + ref: a pose value on top of the renderer's own default.
	public Corner resolve(Corner ref) {
		return plus(ref);
	}

	// Turns these Euler angles about Z by the given degrees.
	public void rotate(float degrees) {
		// Example: z = 350 turned by 20 becomes 10.
		values[2] = Vertex.Angles.normalize(values[2] + degrees);
	}

	// Moves this point the given distance along the heading (rotation about Z) of rotation.
	public void setAlongPath(float distance, Corner rotation) {
		// A heading of 0 degrees moves along +x and 90 along +y; the point's own z and w are
		// untouched.
		double heading = Math.toRadians(rotation.getZ());
		values[0] += distance * (float) Math.cos(heading);
		values[1] += distance * (float) Math.sin(heading);
	}

	@Override
	public boolean equals(Object obj) {
		// Compares all four components, w included. Arrays.equals on floats compares bit patterns,
		// so NaN equals NaN and 0.0 differs from -0.0.
		return obj instanceof Corner && Arrays.equals(values, ((Corner) obj).values);
	}

	@Override
	public int hashCode() {
		// Hashes the same whole array that equals compares, so the two stay consistent.
		return Arrays.hashCode(values);
	}

	@Override
	public String toString() {
		return "(" + values[0] + ", " + values[1] + ", " + values[2] + ", " + values[3] + ")";
	}
}
