/*
 * Draws a text string as textured triangles, transformed by the projection matrix and a per-frame
 * matrix with no view matrix. Each draw reads the current TextParams from the double buffer and
 * gets a text mesh built from its text, usage and character size. It then releases that mesh again
 * once the triangles are drawn. The font texture named by fontName lasts across draws: onAttach
 * loads it and onDetach releases it.
 */
package app.render.pose;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import app.core.threading.ThreadingGlobals;
import scene.BufferUsage;
import render.mesh.Effect;
import app.gl.mesh.TextMesh;
import app.gl.resource.GlBuffer;
import app.gl.resource.GlTexture;
import app.core.math.geom.Corner;
import app.render.RenderContext;
import app.render.Renderer;
import app.render.ShaderProgram;
import app.render.shader.ShaderCache;
import app.render.widget.DoubleBuffer;

public class TextRenderer extends Renderer {
    public static final long serialVersionUID = 1L;

    public static final int POSITION_ATTRIBUTE = 3;

    public String fontName;
    public transient GlTexture texture;
    public DoubleBuffer<TextParams> bufferSource;
    /**
     * This scratch matrix is overwritten on each draw with the projection times params.matrix.
     */
    public float[] transform;

    /**
     * Holds the values draw reads through bufferSource: the model matrix, the colour, and the text
     * with its usage and character size, which together key the text mesh.
     */
    public static class TextParams extends State {
        public static final long serialVersionUID = 1L;

        public float[] matrix = new float[16];
        public Corner color = Corner.obtain();
        public String text;
        public BufferUsage usage;
        public int charHeight;
        public int charWidth;
    }

    public TextRenderer(DoubleBuffer<TextParams> bufferSource) {
        this("SimpleFont", bufferSource);
    }

    public TextRenderer(String fontName, DoubleBuffer<TextParams> buffer){
        bufferSource = buffer;
        this.fontName = fontName;
        transform = new float[16];
    }

    @Override
    public void draw(RenderContext context) {
        TextParams params = bufferSource.get();
        Corner color = params.color;

        ShaderProgram.TextProgram shader = (ShaderProgram.TextProgram) ShaderCache.get();

        // The mesh is fetched on every draw and released at the end of it, so each frame pairs one
        // get with one release.
        GlBuffer textBuffer = ThreadingGlobals.assetsLoader.getGeometry(new TextMesh(params.text, params.usage, params.charWidth, params.charHeight));

        Matrix.multiplyMM(transform, 0, context.getProjection(), 0, params.matrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        GLES20.glUniform1i(shader.textureUniform, 0);
        GLES20.glUniformMatrix4fv(shader.matrixUniform, 1, false, transform, 0);
        // The x, y and z of params.color act as the RGB text colour, with alpha fixed at 1.
        GLES20.glUniform4f(shader.colorUniform, color.getX(), color.getY(), color.getZ(), 1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, textBuffer.getHandle());

        // Both layouts use 16 bytes per vertex: two position floats, then two texture coordinates
        // starting at float 2.
        switch (textBuffer.getUsage()) {
            // Static reads from the bound buffer by byte offset.
            case Static:
                GLES20.glVertexAttribPointer(shader.positionAttr, 2, GLES20.GL_FLOAT, false, 16, 0);
                GLES20.glVertexAttribPointer(shader.texCoordAttr, 2, GLES20.GL_FLOAT, false, 16, 2 * 4);
                break;
            // Dynamic passes the client-side FloatBuffer, whose position selects the first float:
            // 0 for position and 2 for texture coordinates.
            case Dynamic:
                FloatBuffer data = textBuffer.getData();
                data.position(0);
                GLES20.glVertexAttribPointer(shader.positionAttr, 2, GLES20.GL_FLOAT, false, 4 * 4, data);

                data.position(2);
                GLES20.glVertexAttribPointer(shader.texCoordAttr, 2, GLES20.GL_FLOAT, false, 4 * 4, data);
                break;
        }

        GLES20.glEnableVertexAttribArray(shader.positionAttr);
        GLES20.glEnableVertexAttribArray(shader.texCoordAttr);

        shader.use();
        textBuffer.checkHandle();
        texture.checkHandle();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, textBuffer.getCount());

        GLES20.glDisableVertexAttribArray(shader.positionAttr);
        GLES20.glDisableVertexAttribArray(shader.texCoordAttr);

        ThreadingGlobals.assetsLoader.releaseGeometry(textBuffer);
    }

    @Override
    public void onAttach() {
        texture = ThreadingGlobals.assetsLoader.getTexture(new Effect(fontName, false));
        super.onAttach();
    }

    @Override
    public boolean isVisible() {
        // Visibility follows the params that the double buffer currently returns, the same ones
        // draw would use.
        return bufferSource.get().visible;
    }

    @Override
    public DoubleBuffer getBufferSource() { return bufferSource; }

    @Override
    public void onDetach() {
        super.onDetach();
        ThreadingGlobals.assetsLoader.releaseTexture(texture);
    }

    @Override
    public int getLayerType() {
        return 5;
    }
}
