/*
 * Builds two perpendicular in-plane axes, u and v, either fixed to X and Y or derived from a
 * segment's direction. Each Corner then maps to a Vertex made of its dot products with those axes.
 * getSupport allocates a new Vertex each call, while collect writes into one the caller supplies.
 */
package app.core.math.geom;

/**
 * Support mapping: projects 3D points onto a plane as 2D points. The default maps top-down to
 * (x, y); the Segment form looks along the segment, from its first point to its second. Immutable,
 * so one instance may be shared.
 */
public final class Support {

	// The two in-plane axes; a point maps to (p . u, p . v).
	public final float ux, uy, uz;
	public final float vx, vy, vz;

	public Support() {
		this(1, 0, 0, 0, 1, 0);
	}

	// The direction is copied here, so later changes to view do not move the plane.
	public Support(Segment view) {
		float dx = view.second.getX() - view.first.getX();
		float dy = view.second.getY() - view.first.getY();
		float dz = view.second.getZ() - view.first.getZ();
		float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		// u = d x Z is horizontal; a vertical (or zero) view falls back to the X axis.
		float cx = dy, cy = -dx;
		float horizontal = (float) Math.sqrt(cx * cx + cy * cy);
		// The 1e-6 tolerance is scaled by length, so a near-vertical view of any length takes the
		// X fallback.
		if (length == 0 || horizontal < 1e-6f * length) {
			ux = 1; uy = 0; uz = 0;
		} else {
			// Example: a view along +X, d = (1,0,0), gives c = (0,-1), so u = (0,-1,0) and then v
			// = d x u = (0,0,-1).
			ux = cx / horizontal; uy = cy / horizontal; uz = 0;
		}
		// A zero-length segment ends up with u = X and v = Y, the same mapping as the default
		// top-down Support.
		if (length == 0) {
			vx = 0; vy = 1; vz = 0;
		} else {
			dx /= length; dy /= length; dz /= length;
			// v = d x u, a unit vector because d and u are unit and perpendicular.
			vx = dy * uz - dz * uy;
			vy = dz * ux - dx * uz;
			vz = dx * uy - dy * ux;
		}
	}

	private Support(float ux, float uy, float uz, float vx, float vy, float vz) {
		this.ux = ux; this.uy = uy; this.uz = uz;
		this.vx = vx; this.vy = vy; this.vz = vz;
	}

	// New Vertex holding the projection of p.
	public Vertex getSupport(Corner p) {
		Vertex out = new Vertex(0, 0);
		collect(out, p);
		return out;
	}

	// Writes the projection of p into out.
	public void collect(Vertex out, Corner p) {
		out.x = p.getX() * ux + p.getY() * uy + p.getZ() * uz;
		out.y = p.getX() * vx + p.getY() * vy + p.getZ() * vz;
	}
}
