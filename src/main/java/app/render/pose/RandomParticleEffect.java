/*
 * Renders a timed burst of GL points whose positions come from a RandomSphereMesh geometry buffer.
 * onAttach resets the clock and gets the mesh buffer and the shared "particle" texture from the
 * assets loader. drawPose passes the duration and the current time to the point shader, then draws
 * particleCount points from the bound VBO. While enabled, it then advances the time by the clamped
 * frame delta and calls onFinished once the time passes the duration. onDetach returns both
 * resources to the assets loader.
 */
package app.render.pose;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.core.threading.DeltaTimer;
import app.core.threading.ThreadingGlobals;
import app.gl.resource.GlBuffer;
import app.gl.resource.GlTexture;
import render.mesh.Effect;
import render.mesh.RandomSphereMesh;
import app.render.RenderContext;
import app.render.shader.ShaderCache;
import app.render.shader.PointShader;
import app.core.math.geom.Corner;
import app.render.widget.DoubleBuffer;

public class RandomParticleEffect extends TransformedRenderer<TransformedRenderer.Pose> {

    public static final long SERIAL_VERSION = 1L;

    /**
     * Transient GL resources, taken in onAttach and released in onDetach.
     */
    public transient GlBuffer vertexBuffer;
    public transient GlTexture texture;

    /**
     * Only the setter enforces the cap; each frame draws this many vertices from the mesh buffer.
     */
    public int particleCount = 1000;
    /**
     * Milliseconds since the last onAttach.
     */
    public float time = 0.0f;
    /**
     * In milliseconds, the same unit as time.
     */
    public float duration = 1000.0f;
    public float size = 60.0f;
    public float pointSize = 8.0f;
    public float spreadX = 5.0f;
    public float spreadY = 5.0f;
    public Corner startColor = new Corner(1.4f, 0.6f, 0.0f, 1.0f);
    public Corner endColor = new Corner(0.3f, 0.3f, 0.3f, 0.1f);

    public boolean triggered;

    public RandomParticleEffect(DoubleBuffer<Pose> gameView) {
        super(gameView);
    }

    public RandomParticleEffect setParticleCount(int value) {
        // Only the upper bound is checked: a value above the mesh's PARTICLE_COUNT would make
        // drawing read past the mesh's vertices.
        if (value > RandomSphereMesh.PARTICLE_COUNT) throw new IllegalArgumentException("value must be bigger than 0 and less than RandomParticlesSource.size");
        this.particleCount = value;
        return this;
    }

    public RandomParticleEffect setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public RandomParticleEffect setSize(float size) {
        this.size = size;
        return this;
    }

    public RandomParticleEffect setPointSize(float size) {
        this.pointSize = size;
        return this;
    }

    /**
     * Writes into the existing Corner objects instead of storing the arguments.
     */
    public RandomParticleEffect setColors(Corner startColor, Corner endColor) {
        this.startColor.set(startColor);
        this.endColor.set(endColor);
        return this;
    }

    public RandomParticleEffect setSpread(float spreadX, float spreadY) {
        this.spreadX = spreadX;
        this.spreadY = spreadY;
        return this;
    }

    @Override
    public void onAttach() {
        // The mesh is built from size only here, so setSize after init has no effect until the
        // effect is initialized again. Each init starts the effect's time over.
        time = 0.0f;
        triggered = false;
        this.vertexBuffer = ThreadingGlobals.assetsLoader.getGeometry(new RandomSphereMesh(size));
        this.texture = ThreadingGlobals.assetsLoader.getTexture(new Effect("particle", false));
        super.onAttach();
    }

    @Override
    public void drawPose(RenderContext context, Pose pose) {
        PointShader shader = (PointShader) ShaderCache.get();

        Matrix.multiplyMM(scratchMatrix, 0, context.getViewMatrix(), 0, modelMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        // Both components are in milliseconds: the x component is the duration and the y component
        // is the elapsed time.
        GLES20.glUniform2f(shader.timeLocation, duration, time);
        GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, scratchMatrix, 0);
        GLES20.glUniform1i(shader.textureLocation, 0);
        GLES20.glUniform2f(shader.spreadLocation, spreadX, spreadY);
        GLES20.glUniform1f(shader.pointSizeLocation, pointSize);
        GLES20.glUniform4fv(shader.startColorLocation, 1, startColor.toArray(), 0);
        GLES20.glUniform4fv(shader.endColorLocation, 1, endColor.toArray(), 0);
        // Unlike the client-memory trail, positions here come from the mesh's GL buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getHandle());
        // Stride 12 bytes is three tightly packed position floats, starting at byte offset 0 of
        // the bound buffer.
        GLES20.glVertexAttribPointer(shader.positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glEnableVertexAttribArray(shader.positionLocation);
        shader.use();
        vertexBuffer.checkHandle();
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount);
        GLES20.glDisableVertexAttribArray(shader.positionLocation);

        // Time advances in milliseconds; onFinished fires once when it passes the duration.
        if (isEnabled()) {
            // With a 0.016 s delta, each frame adds 16 ms, so the default 1000 ms duration is
            // passed after 63 frames (time 1008).
            time += DeltaTimer.clampedDelta() * 1000.0f;
            // Time keeps growing after the trigger, but the flag stops onFinished from repeating
            // until the next onAttach.
            if (time > duration && !triggered) {
                triggered = true;
                onFinished();
            }
        }
    }

    @Override
    public void onDetach() {
        // GL buffer and texture are handed back to the resource store after the base
        // release.
        super.onDetach();
        // The GL buffer and the texture were taken in onAttach; each is released once here.
        ThreadingGlobals.assetsLoader.releaseGeometry(vertexBuffer);
        ThreadingGlobals.assetsLoader.releaseTexture(texture);
    }

    @Override
    public int getLayerType() {
        return 2;
    }

}
