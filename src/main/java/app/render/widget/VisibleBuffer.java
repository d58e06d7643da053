/*
 * Adds a visibility flag that apply copies into every published state; subclasses call super.apply
 * to keep it.
 */
package app.render.widget;

import app.render.Renderer;

public class VisibleBuffer<TData extends Renderer.State> extends DoubleBufferedState<TData> {
    public static final long serialVersionUID4 = 1L;

    /**
     * Read only when apply runs, so a change shows after the next swap.
     */
    public boolean visible = true;

    public void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public void apply(TData data) {
        data.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public VisibleBuffer(Class<TData> dataClass) {
        super(dataClass);
    }
}
