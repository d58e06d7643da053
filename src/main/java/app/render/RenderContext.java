/*
 * Holds the matrices and slot value that renderers read each frame, starting from an identity view
 * and a fixed UI projection.
 */
package app.render;

import app.render.link.SlotLinkA;

/**
 * Per-frame matrices and slot values, filled by the frame renderer before each frame.
 */
public final class RenderContext {
    // Virtual UI size: origin at the centre, +y up.
    public static final float UI_WIDTH = 1920, UI_HEIGHT = 1080;

    public final float[] viewMatrix = new float[16];
    public final float[] projection = new float[16];
    public SlotLinkA.SlotValueA slot = new SlotLinkA.SlotValueA();

    public RenderContext() {
        android.opengl.Matrix.setIdentityM(viewMatrix, 0);
        // Maps x from -960 to 960 and y from -540 to 540 onto clip space, so the UI point (960,
        // 540) lands at (1, 1).
        android.opengl.Matrix.orthoM(projection, 0, -UI_WIDTH / 2, UI_WIDTH / 2, -UI_HEIGHT / 2, UI_HEIGHT / 2, -1, 1);
    }

    /**
     * Camera projection times view.
     */
    public float[] getViewMatrix() {
        return viewMatrix;
    }

    /**
     * UI orthographic projection.
     */
    public float[] getProjection() {
        return projection;
    }

    public SlotLinkA.SlotValueA getSlot() {
        return slot;
    }
}
