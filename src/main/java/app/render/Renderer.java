/*
 * Abstract base of drawables: subclasses supply drawing, visibility, a double-buffered source and
 * a layer index. The base keeps the attached, enabled and finished flags behind simple accessors.
 */
package app.render;

import java.io.Serializable;

import app.render.widget.DoubleBuffer;

/**
 * Base of every renderer. The frame renderer calls onAttach/onDetach and draw on the GL thread;
 * the owner swaps getBufferSource() on the update thread.
 */
public abstract class Renderer implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Data published with each frame; subclasses add their own fields.
     */
    public static class State implements Serializable {
        public static final long serialVersionUID = 1L;

        public boolean visible;

        public State() {
        }
    }

    /**
     * Transient, so a deserialized renderer starts detached until onAttach runs.
     */
    public transient boolean attached;
    /**
     * Volatile, like finished, so a write on one thread is seen by the other without locking;
     * renderers start enabled.
     */
    public volatile boolean enabled = true;
    public volatile boolean finished;

    public abstract void draw(RenderContext context);

    public abstract boolean isVisible();

    public abstract DoubleBuffer getBufferSource();

    /**
     * Layer 0 to 6: selects the shader program and the pass.
     */
    public abstract int getLayerType();

    public void onAttach() {
        attached = true;
    }

    public void onDetach() {
        attached = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    // The frame renderer removes finished renderers after the frame.
    public void onFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
