/*
 * Static helper that gives the sign of a step from one value toward another.
 */
package app.core.math.geom;

/**
 * Step helper for moving a value toward a target.
 */
public final class Easing {

	// Direction of a step from start to stop: 1, -1, or 0 when they are equal.
	public static float ratio(float start, float stop) {
		// Example: ratio(3, 7) is 1 and ratio(7, 3) is -1.
		return Math.signum(stop - start);
	}
}
