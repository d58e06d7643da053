/*
 * Draws a lit, tinted, textured mesh whose geometry and texture are named by a string pair.
 * onAttach acquires the mesh from the pair's name and the texture from its value, and onDetach
 * releases both after the parent's detach, so drawPose and the pose getters work only while the
 * renderer is attached. drawPose multiplies the view matrix by the current model matrix. It
 * uploads that product together with the model and normal matrices, the camera vector and the
 * colour tint, then draws the interleaved vertices.
 */
package app.render.pose;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.core.threading.ThreadingGlobals;
import data.StringPair;
import app.core.math.geom.Corner;
import app.render.RenderContext;
import app.render.link.SlotLinkA;
import app.render.shader.ShaderCache;
import app.render.shader.TexturedSpriteShader;
import app.gl.resource.GlBuffer;
import app.gl.resource.GlTexture;
import render.mesh.Effect;
import render.mesh.RawMeshLoader;
import app.render.widget.DoubleBuffer;

public class TexturedSpriteRenderer extends TransformedRenderer<TexturedSpriteRenderer.TexturedSpriteState> {
    public static final long SERIAL_VERSION = 1L;

    public static class TexturedSpriteState extends TransformedRenderer.Pose {
        public static final long SERIAL_VERSION = 1L;
        public float red = 1, green = 1, blue = 1;
    }

    public StringPair parent;
    public transient GlBuffer mesh;
    public transient GlTexture texture;

    public TexturedSpriteRenderer(StringPair parent, DoubleBuffer<TexturedSpriteState> stateSupplier) {
        super(stateSupplier);
        this.parent = parent;
    }

    @Override
    public void onAttach() {
        mesh = ThreadingGlobals.assetsLoader.getGeometry(new RawMeshLoader(parent.name));
        texture = ThreadingGlobals.assetsLoader.getTexture(new Effect(parent.value, true));
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ThreadingGlobals.assetsLoader.releaseTexture(texture);
        ThreadingGlobals.assetsLoader.releaseGeometry(mesh);
    }

    @Override
    public Corner getIdentityPose() {
        // The identity and default poses both come from the loaded mesh, so they are only
        // available between onAttach and onDetach.
        return mesh.getPrimary();
    }

    @Override
    public Corner getDefaultPose() {
        return mesh.getSecondary();
    }

    @Override
    public int getLayerType() {
        return 0;
    }

    @Override
    public void drawPose(RenderContext context, TexturedSpriteState state) {
        TexturedSpriteShader shader = (TexturedSpriteShader) ShaderCache.get();
        // The camera node from the context's slot is uploaded as a three-component vector.
        SlotLinkA.SlotValueA camera = context.getSlot();

        // modelMatrix is not reset here, so whatever it holds when drawPose runs is used as is.
        Matrix.multiplyMM(scratchMatrix, 0, context.getViewMatrix(), 0, modelMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        GLES20.glUniform1i(shader.samplerLocation, 0);
        GLES20.glUniformMatrix4fv(shader.mvpLocation, 1, false, scratchMatrix, 0);
        GLES20.glUniformMatrix3fv(shader.normalMatrixLocation, 1, false, normalMatrix, 0);
        GLES20.glUniformMatrix4fv(shader.modelMatrixLocation, 1, false, modelMatrix, 0);
        GLES20.glUniform3fv(shader.cameraLocation, 1, camera.node.toArray(), 0);
        // Alpha is fixed at 1; only the red, green and blue tint come from the state.
        GLES20.glUniform4f(shader.colorLocation, state.red, state.green, state.blue, 1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getHandle());
        // Each vertex is 32 bytes, or eight floats: position at byte 0, normal at byte 12 and
        // texture coordinates at byte 24.
        GLES20.glVertexAttribPointer(shader.positionLocation, 3, GLES20.GL_FLOAT, false, 32, 0);
        GLES20.glVertexAttribPointer(shader.normalLocation, 3, GLES20.GL_FLOAT, false, 32, 12);
        GLES20.glVertexAttribPointer(shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 32, 24);
        GLES20.glEnableVertexAttribArray(shader.positionLocation);
        GLES20.glEnableVertexAttribArray(shader.normalLocation);
        GLES20.glEnableVertexAttribArray(shader.texCoordLocation);
        shader.use();
        mesh.checkHandle();
        texture.checkHandle();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.getCount());
        GLES20.glDisableVertexAttribArray(shader.positionLocation);
        GLES20.glDisableVertexAttribArray(shader.normalLocation);
        GLES20.glDisableVertexAttribArray(shader.texCoordLocation);
    }
}
