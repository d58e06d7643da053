/*
 * Button widget drawn as a sprite plus a text label, with the pressed state switching the sprite
 * name. A down inside captures the pointer, and moves toggle pressed as the pointer leaves or
 * re-enters. The up runs onClick only if the button is still pressed, while a cancel just clears
 * the pressed state.
 */
package app.core.threading.ui.control;

import app.render.pose.SpriteRenderable;
import app.render.pose.TextRenderer;
import app.render.widget.TextLabel;
import scene.BufferUsage;

/**
 * Push button with a centred caption. A click is an up inside the button after a down inside it.
 */
public class Button extends Widget {
    public static final long serialVersionUID = 1L;

    public final String text;
    public final Sprite sprite = new Sprite("button");
    public final TextLabel label;
    public Runnable onClick;
    public volatile boolean pressed;

    public Button(String text) {
        this.text = text;
        label = new TextLabel(text, BufferUsage.Dynamic);
        renderers.add(new SpriteRenderable(sprite));
        renderers.add(new TextRenderer(label));
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Runs after super has stored the new position, so the sprite uses the new x and y
        // together with the current size.
        sprite.set(x, y, width, height);
        // The label is pivoted on the same point as the sprite; setSize leaves the pivot where it
        // is.
        label.setPivot(x, y);
    }

    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        // x and y here are the position fields already set, so resizing keeps the sprite where it
        // is.
        sprite.set(x, y, w, h);
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    public boolean isPressed() {
        return pressed;
    }

    public String getText() {
        return text;
    }

    private void setPressed(boolean value) {
        pressed = value;
        // Only the sprite name changes between the pressed and released looks.
        sprite.name = value ? "buttonPressed" : "button";
    }

    @Override
    public boolean onTouchDown(int id, float px, float py) {
        if (!contains(px, py)) return false;
        setPressed(true);
        return true;
    }

    @Override
    public void onTouchMove(int id, float px, float py) {
        setPressed(contains(px, py));
    }

    @Override
    public void onTouchUp(int id, float px, float py) {
        // Read before setPressed clears it. For example, a down inside, a move out and an up
        // anywhere gives no click, but moving back inside before the up restores it.
        boolean click = pressed;
        setPressed(false);
        // onClick runs inside the dispatch call, that is within UiScreen.applyChanges on the
        // thread running it.
        if (click && onClick != null) onClick.run();
    }

    @Override
    public void onTouchCancel(int id) {
        setPressed(false);
    }
}
