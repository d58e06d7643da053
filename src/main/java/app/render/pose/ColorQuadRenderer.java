/*
 * Draws a flat-coloured triangle mesh whose vertices come from the pose state's point list. On
 * each drawPose call it builds the geometry through the shared assets loader, sets the colour and
 * matrix uniforms, streams positions from client memory, draws, and then releases the geometry.
 */
package app.render.pose;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import render.mesh.PathMesh;
import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Corner;
import app.render.RenderContext;
import app.render.shader.ColorQuadShader;
import app.render.shader.ShaderCache;
import app.gl.resource.GlBuffer;
import app.render.widget.DoubleBuffer;

/**
 * Flat-colour renderer for a triangle mesh built from the state's points.
 */
public class ColorQuadRenderer extends TransformedRenderer<ColorQuadRenderer.ColorQuadState> {
    public static final long SERIAL_VERSION = 1L;

    public static class ColorQuadState extends TransformedRenderer.Pose {
        public static final long SERIAL_VERSION = 1L;
        public ArrayList<Corner> points = new ArrayList<>();
        public Corner color = new Corner();
        public float alpha = 1;
    }

    public ColorQuadRenderer(DoubleBuffer<ColorQuadState> stateSupplier) {
        super(stateSupplier);
    }

    @Override
    public int getLayerType() {
        return 4;
    }

    @Override
    public void drawPose(RenderContext context, ColorQuadState state) {
        ColorQuadShader shader = (ColorQuadShader) ShaderCache.get();
        // The geometry is built from the current points on every draw and released at the end of
        // the same call.
        GlBuffer mesh = ThreadingGlobals.assetsLoader.getGeometry(new PathMesh(state.points));
        // Because the model matrix is reset to identity, the points are used as given, and the
        // product left in scratchMatrix equals the view matrix.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.multiplyMM(scratchMatrix, 0, context.getViewMatrix(), 0, modelMatrix, 0);

        GLES20.glUniform4fv(shader.colorLocation, 1, state.color.toArray(), 0);
        GLES20.glUniformMatrix4fv(shader.mvpLocation, 1, false, scratchMatrix, 0);

        // Unbinding the array buffer makes the pointer call below read vertices from the mesh's
        // FloatBuffer, which is rewound to its first vertex, instead of from a buffer object. The
        // stride of 12 bytes is three floats per vertex.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        FloatBuffer buf = mesh.getData();
        ((Buffer) buf).position(0);
        GLES20.glVertexAttribPointer(shader.positionLocation, 3, GLES20.GL_FLOAT, false, 12, buf);
        GLES20.glEnableVertexAttribArray(shader.positionLocation);
        shader.use();
        mesh.checkHandle();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.getCount());
        GLES20.glDisableVertexAttribArray(shader.positionLocation);
        ThreadingGlobals.assetsLoader.releaseGeometry(mesh);
    }
}
