/*
 * Renders a pose-attached trail as textured GL points built by a ParticleSystem. onAttach loads
 * the shared "particle" texture and builds the system from the configuration fields. Each drawPose
 * advances the system while enabled, sets the shader uniforms and draws its vertices from client
 * memory. It then calls onFinished once the elapsed time passes a positive duration. The chained
 * setters are meant to run before onAttach, and onDetach clears what drawPose depends on.
 */
package app.render.pose;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.core.threading.ThreadingGlobals;
import app.gl.resource.GlTexture;
import render.mesh.Effect;
import app.render.RenderContext;
import app.render.shader.ShaderCache;
import app.render.shader.TrailShader;
import app.core.math.geom.Corner;
import app.render.widget.DoubleBuffer;
import java.nio.Buffer;
import java.nio.FloatBuffer;

public class ParticleTrailEffect extends TransformedRenderer<TransformedRenderer.Pose> {

    public static final long SERIAL_VERSION = 1L;

    /**
     * Transient, so Java serialization skips it; it is rebuilt by each onAttach and set to null by
     * onDetach.
     */
    public transient ParticleSystem trailBuffer;
    public transient GlTexture texture;

    public int particleCount = 200;
    public float segmentLength = 15.0f;
    public float width = 20.0f;
    public float height = 70.0f;
    public Corner startColor = new Corner(1.4f, 0.6f, 0.0f, 1.0f);
    public Corner endColor = new Corner(0.3f, 0.3f, 0.3f, 0.1f);
    public float lineWidth = 8.0f;
    public float trailLength = 60.0f;
    public float duration = -1.0f;

    /**
     * Guards onFinished so it fires at most once per attach.
     */
    public boolean triggered;

    public ParticleTrailEffect(DoubleBuffer<Pose> gameView) {
        super(gameView);
    }

    public ParticleTrailEffect setParticleCount(int value) {
        this.particleCount = value;
        return this;
    }

    public ParticleTrailEffect setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public ParticleTrailEffect setSegmentLength(float length) {
        this.segmentLength = length;
        return this;
    }

    public ParticleTrailEffect setSize(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ParticleTrailEffect setLineWidth(float size) {
        this.lineWidth = size;
        return this;
    }

    public ParticleTrailEffect setTrailLength(float length) {
        this.trailLength = length;
        return this;
    }

    /**
     * Copies into the effect's own Corner objects instead of keeping the caller's instances.
     */
    public ParticleTrailEffect setColors(Corner startColor, Corner endColor) {
        this.startColor.set(startColor);
        this.endColor.set(endColor);
        return this;
    }

    @Override
    public void onAttach() {
        this.texture = ThreadingGlobals.assetsLoader.getTexture(new Effect("particle", false));
        // The trail is built from these four settings only here. particleCount and segmentLength
        // are also read every frame, so changing them after init makes the length uniform disagree
        // with the trail. A new trail has not finished yet.
        trailBuffer = new ParticleSystem(particleCount, segmentLength, lineWidth, trailLength);
        triggered = false;
        super.onAttach();
    }

    @Override
    public void drawPose(RenderContext context, Pose pose) {
        // A disabled effect still draws, but the system is not advanced, so the trail stays as it
        // was.
        if (isEnabled()) trailBuffer.update();
        TrailShader shader = (TrailShader) ShaderCache.get();

        // View times model, so the model transform is applied to vertices first and the view
        // transform after it.
        Matrix.multiplyMM(scratchMatrix, 0, context.getViewMatrix(), 0, modelMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        // The x component is the full trail length, e.g. 200 particles × 15 = 3000 with the
        // defaults; the y component is the system's elapsed time.
        GLES20.glUniform2f(shader.lengthLocation, particleCount * segmentLength, trailBuffer.getElapsedTime());
        GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, scratchMatrix, 0);
        GLES20.glUniform1i(shader.textureLocation, 0);
        GLES20.glUniform2f(shader.sizeLocation, width, height);
        GLES20.glUniform4fv(shader.startColorLocation, 1, startColor.toArray(), 0);
        GLES20.glUniform4fv(shader.endColorLocation, 1, endColor.toArray(), 0);
        // With no array buffer bound, the attribute pointers below read from the Java FloatBuffer
        // instead of from a VBO offset.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Interleaved client-side data: xyz position followed by one age float per vertex.
        FloatBuffer buffer = trailBuffer.getBuffer(); ((Buffer) buffer).position(0);
        // Stride 16 bytes is four floats per vertex: three position floats, then the age float;
        // the pointer starts at the buffer's current position, hence the reset to 0.
        GLES20.glVertexAttribPointer(shader.positionLocation, 3, GLES20.GL_FLOAT, false, 16, buffer);
        ((Buffer) buffer).position(ParticleSystem.TIME_OFFSET);
        GLES20.glVertexAttribPointer(shader.ageLocation, 1, GLES20.GL_FLOAT, false, 16, buffer);
        GLES20.glEnableVertexAttribArray(shader.positionLocation);
        GLES20.glEnableVertexAttribArray(shader.ageLocation);
        shader.use();
        // The vertex count comes from the system, not from particleCount.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, trailBuffer.getCount());
        GLES20.glDisableVertexAttribArray(shader.positionLocation);
        GLES20.glDisableVertexAttribArray(shader.ageLocation);

        // A non-positive duration means the trail never finishes on its own.
        if (duration > 0 && trailBuffer.getElapsedTime() > duration && !triggered) {
            triggered = true;
            onFinished();
        }
    }

    @Override
    public void onDetach() {
        // The base release runs first, then the trail is dropped and the texture is returned.
        super.onDetach();
        trailBuffer = null;
        ThreadingGlobals.assetsLoader.releaseTexture(texture);
    }

    @Override
    public int getLayerType() {
        return 6;
    }

}
