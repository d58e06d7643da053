/*
 * Draws a textured sprite quad whose image region, texture and transform are looked up on each
 * frame from a named image entry. The quad mesh is shared: it is taken from the assets loader in
 * onAttach and given back in onDetach, so draw may run only while the renderable is attached. Each
 * draw reads the current state from the double buffer and fetches the named float entry and the
 * texture it labels. It then builds the texture matrix and the projection-times-transform matrix,
 * sets the uniforms and vertex pointers, draws, and releases the entry and the texture.
 */
package app.render.pose;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.renderscript.Matrix3f;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import render.mesh.ResourceLoader;
import app.resource.loader.QuadMeshLoader;
import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Corner;
import app.render.RenderContext;
import app.render.Renderer;
import app.render.shader.ShaderCache;
import app.render.shader.SpriteShader;
import scene.BufferUsage;
import app.gl.resource.GlBuffer;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import render.mesh.Effect;
import app.resource.loader.NamedFloatLoader;
import app.render.widget.DoubleBuffer;

public class SpriteRenderable extends Renderer {
    public static final long SERIAL_VERSION = 1L;

    public static class SpriteState extends Renderer.State {
        public static final long SERIAL_VERSION = 1L;
        public String name;
        public float[] transform = new float[16];
        public Corner transformNode = Corner.white();
    }

    public float[] matrix = new float[16];
    public DoubleBuffer<SpriteState> stateSupplier;
    /**
     * Six interleaved vertices form two triangles; each vertex holds x and y in the range -0.5 to
     * 0.5, followed by texture u and v, so the stride is four floats, or 16 bytes.
     */
    public static final float quadVertices[] = {
            -0.5f, 0.5f, 0.0f, 0.0f, // top left
            -0.5f, -0.5f, 0.0f, 1.0f, // bottom left
            0.5f, 0.5f, 1.0f, 0.0f, // top right
            -0.5f, -0.5f, 0.0f, 1.0f, // bottom left
            0.5f, -0.5f, 1.0f, 1.0f, // bottom right
            0.5f, 0.5f, 1.0f, 0.0f // top right
    };
    public static final ResourceLoader<GlBuffer> sharedMesh = new QuadMeshLoader("GLSpriteMesh", quadVertices, quadVertices.length / 12, BufferUsage.Static);
    public Matrix3f texMatrix = new Matrix3f();
    public transient GlBuffer mesh;

    public SpriteRenderable(DoubleBuffer<SpriteState> stateSupplier) {
        this.stateSupplier = stateSupplier;
    }

    /**
     * Builds texMatrix as a translation by (x, y) post-multiplied by a scale of (w, h), so a
     * texture coordinate (u, v) becomes (x + w*u, y + h*v). For example, x=0.5, y=0, w=0.25 and
     * h=0.5 send (1, 1) to (0.75, 0.5).
     */
    private void applyTransform(float[] posScale) {
        float x = posScale[0], y = posScale[1], w = posScale[2], h = posScale[3];
        texMatrix.loadIdentity();
        texMatrix.translate(x, y);
        texMatrix.scale(w, h);
    }

    @Override
    public void draw(RenderContext context) {
        SpriteState state = stateSupplier.get();
        Corner node = state.transformNode;
        SpriteShader shader = (SpriteShader) ShaderCache.get();
        // The named entry supplies the four region values and, through its label, the texture to
        // sample; both the entry and the texture are released at the end of draw.
        NamedFloatArray posScale = ThreadingGlobals.assetsLoader.getImage(new NamedFloatLoader(state.name));
        GlTexture texture = ThreadingGlobals.assetsLoader.getTexture(new Effect(posScale.getLabel(), false));
        applyTransform(posScale.getValues());
        // No view matrix is applied here: the projection is combined directly with the state's
        // transform.
        Matrix.multiplyMM(matrix, 0, context.getProjection(), 0, state.transform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        GLES20.glUniform1i(shader.samplerLocation, 0);
        GLES20.glUniformMatrix3fv(shader.texMatrixLocation, 1, false, texMatrix.getArray(), 0);
        GLES20.glUniformMatrix4fv(shader.mvpLocation, 1, false, matrix, 0);
        // Uses the node's x, y and z as the red, green and blue tint, at full alpha.
        GLES20.glUniform4f(shader.colorLocation, node.getX(), node.getY(), node.getZ(), 1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getHandle());
        switch (mesh.getUsage()) {
            case Static:
                // Static meshes are read from the bound buffer object, with position at byte
                // offset 0 and texture coordinates at byte offset 8, two floats in.
                GLES20.glVertexAttribPointer(shader.positionLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
                GLES20.glVertexAttribPointer(shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
                break;
            case Dynamic:
                FloatBuffer vertexBuffer = this.mesh.getData();
                ((Buffer) vertexBuffer).position(0);
                GLES20.glVertexAttribPointer(shader.positionLocation,
                        2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
                ((Buffer) vertexBuffer).position(2);
                GLES20.glVertexAttribPointer(shader.texCoordLocation,
                        2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
                break;
        }
        GLES20.glEnableVertexAttribArray(shader.positionLocation);
        GLES20.glEnableVertexAttribArray(shader.texCoordLocation);
        shader.use();
        mesh.checkHandle();
        texture.checkHandle();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.getCount());
        GLES20.glDisableVertexAttribArray(shader.positionLocation);
        GLES20.glDisableVertexAttribArray(shader.texCoordLocation);
        ThreadingGlobals.assetsLoader.releaseImage(posScale);
        ThreadingGlobals.assetsLoader.releaseTexture(texture);
    }

    @Override
    public int getLayerType() {
        return 3;
    }

    @Override
    public void onAttach() {
        mesh = ThreadingGlobals.assetsLoader.getGeometry(sharedMesh);
        super.onAttach();
    }

    @Override
    public boolean isVisible() {
        return stateSupplier.get().visible;
    }

    @Override
    public DoubleBuffer getBufferSource() {
        return stateSupplier;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ThreadingGlobals.assetsLoader.releaseGeometry(mesh);
    }
}
