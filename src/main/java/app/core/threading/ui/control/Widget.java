/*
 * Base of the touch controls: each widget keeps a centre, a size and a list of renderers, and
 * overrides only the touch hooks and update it needs. Every hook does nothing by default, and the
 * default down returns false, so the pointer is not taken. Sprite pairs a named image with a
 * rectangle and writes both into a sprite state as a transform.
 */
package app.core.threading.ui.control;

import android.opengl.Matrix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.render.Renderer;
import app.render.pose.SpriteRenderable;
import app.render.widget.VisibleBuffer;

/**
 * A control of a UiScreen: a centred rectangle in UI units that takes touches and draws through
 * its own renderers.
 */
public abstract class Widget implements Serializable {
    public static final long serialVersionUID = 1L;

    public float x, y, width, height;
    /**
     * Subclasses fill this list in their constructors, and getRenderers returns this same list,
     * not a copy.
     */
    public final ArrayList<Renderer> renderers = new ArrayList<>();

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(float w, float h) {
        width = w;
        height = h;
    }

    public boolean contains(float px, float py) {
        // x and y are the centre, so width 40 at x = 100 accepts px from 80 to 120, with both
        // edges included.
        return Math.abs(px - x) <= width / 2 && Math.abs(py - y) <= height / 2;
    }

    // True takes the pointer: its moves and its up come to this widget.
    public boolean onTouchDown(int id, float px, float py) {
        return false;
    }

    public void onTouchMove(int id, float px, float py) {
    }

    public void onTouchUp(int id, float px, float py) {
    }

    public void onTouchCancel(int id) {
    }

    // Update thread, once per tick.
    public void update() {
    }

    public List<Renderer> getRenderers() {
        return renderers;
    }

    /**
     * A named sprite from Images/sprites.txt drawn over a rectangle, tinted white.
     */
    public static class Sprite extends VisibleBuffer<SpriteRenderable.SpriteState> {
        public static final long serialVersionUID = 1L;

        public String name;
        /**
         * Centre and size of the drawn rectangle, set apart from the owning widget's fields; set
         * overwrites all four.
         */
        public float x, y, width, height;

        public Sprite(String name) {
            super(SpriteRenderable.SpriteState.class);
            this.name = name;
        }

        public void set(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public void apply(SpriteRenderable.SpriteState data) {
            // super.apply runs first, so the name and transform written after it replace anything
            // it set.
            super.apply(data);
            data.name = name;
            // With android.opengl.Matrix, translate followed by scale gives T times S, so a vertex
            // is scaled by width and height first and then moved to x, y.
            Matrix.setIdentityM(data.transform, 0);
            Matrix.translateM(data.transform, 0, x, y, 0);
            Matrix.scaleM(data.transform, 0, width, height, 1);
        }
    }
}
