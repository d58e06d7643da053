/*
 * Immutable min and max pair produced by the project methods of Corner and Vertex; only this
 * package can construct it.
 */
package app.core.math.geom;

/**
 * Range [min, max] of a shape projected onto an axis.
 */
public final class Interval {

	public final float min;
	public final float max;

	Interval(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}
}
