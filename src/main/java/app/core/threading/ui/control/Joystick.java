/*
 * Maps touches inside a circle to a steering direction. The down must land within radius of the
 * centre, each later move drags the knob sprite clamped to the rim, and up or cancel snaps the
 * knob back. moveKnob is the one path that updates both the knob rectangle and the stored
 * direction, and getVertex reads that direction for callers.
 */
package app.core.threading.ui.control;

import app.core.math.geom.Vertex;
import app.render.pose.SpriteRenderable;

/**
 * Round stick pad. The knob follows the finger within the radius and recentres on release; the
 * last direction given stays, so the player keeps steering toward it.
 */
public class Joystick extends Widget {
    public static final long serialVersionUID = 1L;

    public final float radius;
    public final Sprite background = new Sprite("joyBackground");
    public final Sprite knob = new Sprite("joyStick");
    // Last non-zero offset divided by the radius.
    public float directionX, directionY;

    /**
     * setPosition has to run before moveKnob, because moveKnob places the knob relative to the x
     * and y fields.
     */
    public Joystick(float x, float y, float radius) {
        this.radius = radius;
        setPosition(x, y);
        setSize(2 * radius, 2 * radius);
        background.set(x, y, 2 * radius, 2 * radius);
        moveKnob(0, 0);
        renderers.add(new SpriteRenderable(background));
        renderers.add(new SpriteRenderable(knob));
    }

    private void moveKnob(float dx, float dy) {
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Clamps to the rim: with radius 100, an offset of (300, 400) has length 500 and is scaled
        // to (60, 80), so the direction becomes (0.6, 0.8).
        if (length > radius) {
            dx *= radius / length;
            dy *= radius / length;
        }
        if (dx != 0 || dy != 0) {
            directionX = dx / radius;
            directionY = dy / radius;
        }
        knob.set(x + dx, y + dy, radius, radius);
    }

    @Override
    public boolean onTouchDown(int id, float px, float py) {
        float dx = px - x, dy = py - y;
        // Tests the circle, not the rectangle that contains uses, so a down in a corner of the
        // widget's square is refused and left for other widgets.
        if (dx * dx + dy * dy > radius * radius) return false;
        moveKnob(dx, dy);
        return true;
    }

    @Override
    public void onTouchMove(int id, float px, float py) {
        moveKnob(px - x, py - y);
    }

    @Override
    public void onTouchUp(int id, float px, float py) {
        moveKnob(0, 0);
    }

    @Override
    public void onTouchCancel(int id) {
        moveKnob(0, 0);
    }

    public Vertex getVertex() {
        return new Vertex(directionX, directionY);
    }
}
