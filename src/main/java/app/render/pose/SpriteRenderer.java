/*
 * Draws one textured mesh for a pose, with the geometry and the texture chosen by the two strings
 * of program. onAttach loads both through the shared assets loader before the superclass attaches.
 * drawPose binds them with the view times model matrix and issues the draw, and onDetach releases
 * them after the superclass detaches.
 */
package app.render.pose;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.core.threading.ThreadingGlobals;
import data.StringPair;
import render.mesh.Effect;
import render.mesh.RawMeshLoader;
import app.gl.resource.GlBuffer;
import app.gl.resource.GlTexture;
import app.render.RenderContext;
import app.render.ShaderProgram;
import app.render.shader.ShaderCache;
import app.render.widget.DoubleBuffer;

public class SpriteRenderer extends TransformedRenderer<TransformedRenderer.Pose> {
    public static final long serialVersionUID = 1L;

    /**
     * These fields are transient, so after deserialization texture and mesh are null until
     * onAttach loads them again.
     */
    public transient GlTexture texture;
    public transient GlBuffer mesh;
    public StringPair program;

    public SpriteRenderer(StringPair program, DoubleBuffer<Pose> poses) {
        super(poses);
        this.program = program;
    }

    @Override
    public void drawPose(RenderContext context, Pose pose) {
        // The cached program is cast to SpriteProgram, so any other program kind here throws
        // ClassCastException.
        ShaderProgram.SpriteProgram shader = (ShaderProgram.SpriteProgram) ShaderCache.get();

        Matrix.multiplyMM(scratchMatrix, 0, context.getViewMatrix(), 0, modelMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        GLES20.glUniform1i(shader.textureUniform, 0);

        GLES20.glUniformMatrix4fv(shader.matrixUniform, 1, false, scratchMatrix, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getHandle());
        // Each vertex spans 32 bytes: three position floats at byte 0 and two texture coordinates
        // at byte 24, and the floats in between are not read here.
        GLES20.glVertexAttribPointer(shader.positionAttr, 3, GLES20.GL_FLOAT, false, 32, 0);
        GLES20.glVertexAttribPointer(shader.texCoordAttr, 2, GLES20.GL_FLOAT, false, 32, 24);
        GLES20.glEnableVertexAttribArray(shader.positionAttr);
        GLES20.glEnableVertexAttribArray(shader.texCoordAttr);

        shader.use();
        mesh.checkHandle();
        texture.checkHandle();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.getCount());

        GLES20.glDisableVertexAttribArray(shader.positionAttr);
        GLES20.glDisableVertexAttribArray(shader.texCoordAttr);
    }

    @Override
    public void onAttach() {
        mesh = ThreadingGlobals.assetsLoader.getGeometry(new RawMeshLoader(program.name));
        texture = ThreadingGlobals.assetsLoader.getTexture(new Effect(program.value, true));
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ThreadingGlobals.assetsLoader.releaseGeometry(mesh);
        ThreadingGlobals.assetsLoader.releaseTexture(texture);
    }

    @Override
    public int getLayerType() {
        return 1;
    }
}
