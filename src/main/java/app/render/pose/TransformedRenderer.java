/*
 * Base for renderers that place an object by a pose read from a double buffer. Each draw takes the
 * current pose and rebuilds modelMatrix only when the pose differs from the copy cached in
 * lastPose. It then copies the matrix's upper 3x3 into normalMatrix and passes the pose to the
 * subclass's drawPose. Both matrices and lastPose persist between draws, so during drawPose they
 * describe the pose being drawn.
 */
package app.render.pose;

import android.opengl.Matrix;

import app.core.math.geom.Corner;
import app.render.Renderer;
import app.render.RenderContext;
import app.render.widget.DoubleBuffer;

public abstract class TransformedRenderer<TData extends TransformedRenderer.Pose>
		extends Renderer {
	public static final long SERIAL_VERSION = 1L;

	public DoubleBuffer<TData> poseSource;
	public float[] modelMatrix;
	public float[] normalMatrix;
	public float[] scratchMatrix;


	public Pose lastPose;


	public TransformedRenderer(DoubleBuffer<TData> poseSource) {
		this.poseSource = poseSource;
		this.modelMatrix = new float[16];
		this.normalMatrix = new float[9];
		this.scratchMatrix = new float[16];
	}

	// Copies the upper-left 3x3 of the column-major 4x4 model matrix.
	private void extractNormalMatrix() {
		// i selects a column, with stride 4 in the source and 3 in the target: i=1, j=2 copies
		// modelMatrix[6] into normalMatrix[5], and the fourth row and column are skipped.
		for (int i = 0; i < 3; ++i)
			for (int j = 0; j < 3; ++j)
				normalMatrix[i * 3 + j] = modelMatrix[i * 4 + j];
	}

	private void applyPose(TData pose) {
		// The model matrix is rebuilt only when the pose differs from the last one applied.
		if (lastPose != null && lastPose.equals(pose))
			return;

		// The cache is a separate Pose filled by copyFrom, not the buffered instance itself.
		lastPose       = new Pose();
		lastPose.copyFrom(pose);

		Matrix.setIdentityM(modelMatrix, 0);

		Corner anchor =
				pose.anchor.resolve(getIdentityPose());
		Corner offset =
				pose.offset.resolve(getDefaultPose());

		// android.opengl.Matrix multiplies each step on the right, so a vertex is transformed in
		// reverse order. It is scaled, then rotated by offset (Z, then Y, then X, in degrees),
		// moved by anchor, rotated by rotation in the same axis order, and finally moved to
		// position.
		Matrix.translateM(modelMatrix, 0,
				pose.position.getX(),
				pose.position.getY(),
				pose.position.getZ()
		);

		Matrix.rotateM(modelMatrix, 0, pose.rotation.getX(), 1,0,0);
		Matrix.rotateM(modelMatrix, 0, pose.rotation.getY(), 0,1,0);
		Matrix.rotateM(modelMatrix, 0, pose.rotation.getZ(), 0,0,1);

		Matrix.translateM(modelMatrix, 0,
				anchor.getX(),
				anchor.getY(),
				anchor.getZ()
		);

		Matrix.rotateM(modelMatrix, 0, offset.getX(), 1,0,0);
		Matrix.rotateM(modelMatrix, 0, offset.getY(), 0,1,0);
		Matrix.rotateM(modelMatrix, 0, offset.getZ(), 0,0,1);

		Matrix.scaleM(modelMatrix, 0,
				pose.scale,
				pose.scale,
				pose.scale
		);

		Corner.release(anchor);
		Corner.release(offset);
	}


	@Override
	public final void draw(RenderContext renderContext) {
		TData pose = poseSource.get();
		applyPose(pose);
		extractNormalMatrix();
		drawPose(renderContext, pose);
	}

	public abstract void drawPose(RenderContext renderContext, TData pose);

	@Override
	public boolean isVisible() {
		// Visibility comes from the pose currently in the buffer, read separately from the one
		// draw uses.
		return poseSource.get().visible;
	}

	@Override
	public DoubleBuffer getBufferSource() {
		return poseSource;
	}

	/**
	 * Subclasses can override this and getDefaultPose to change what anchor and offset are
	 * resolved against.
	 */
	public Corner getIdentityPose() {
		return Corner.IDENTITY;
	}

	public Corner getDefaultPose() {
		return Corner.IDENTITY;
	}



	public static class Pose extends State {
		public static final long SERIAL_VERSION = 1L;

		public Corner position;
		public Corner rotation;
		public Corner anchor;
		public Corner offset;
		public float scale;

		public Pose() {
			this.position = Corner.obtain();
			this.rotation = Corner.obtain();
			this.anchor = Corner.obtain();
			this.offset = Corner.obtain();
			this.scale = 1;
		}

		public void copyFrom(Pose other) {
			this.position.set(other.position);
			this.rotation.set(other.rotation);
			this.anchor.set(other.anchor);
			this.offset.set(other.offset);
			this.scale = other.scale;
		}

		@Override
		public boolean equals(Object obj) {
			if(obj == null)
				return false;

			if(obj == this)
				return true;

			if (obj instanceof Pose) {
				Pose other = (Pose) obj;
				return  position.equals(other.position) &&
						rotation.equals(other.rotation) &&
						anchor.equals(other.anchor) &&
						offset.equals(other.offset) &&
						Float.compare(scale, other.scale) == 0;
			}
			return false;
		}
	}
}
