/*
 * Draws a gauge bar: the frame sprite spans the widget, the width of the fill sprite follows the
 * gauge, and a text label shows a rounded number. setPosition lays out all three and reapplies the
 * gauge, so a position must be set before the bar is drawn in place.
 */
package app.core.threading.ui.control;

import app.render.pose.SpriteRenderable;
import app.render.pose.TextRenderer;
import app.render.widget.TextLabel;
import scene.BufferUsage;

/**
 * HUD gauge: a bar filled to gauge percent over its frame, and a small readout of gaugeY below.
 */
public class Panel extends Widget {
    public static final long serialVersionUID = 1L;

    public static final float WIDTH = 400, HEIGHT = 40;

    public final Sprite frame = new Sprite("progressBarEdge");
    public final Sprite fill = new Sprite("progressBar");
    public final TextLabel label = new TextLabel("0", 20, 28, BufferUsage.Dynamic);
    public float gauge;

    public Panel() {
        setSize(WIDTH, HEIGHT);
        // The frame is under the fill, so the placeholder art does not hide the bar.
        renderers.add(new SpriteRenderable(frame));
        renderers.add(new SpriteRenderable(fill));
        renderers.add(new TextRenderer(label));
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        frame.set(x, y, width, height);
        label.setPivot(x, y - height);
        setGauge(gauge);
    }

    // Percent 0 to 100; the bar fills from the left.
    public void setGauge(float value) {
        gauge = value;
        // Clamped to 0..1, so 150 draws a full bar and a negative value a zero-width one, while
        // gauge keeps the unclamped value.
        float f = Math.max(0f, Math.min(1f, value / 100f));
        // The centre sits half the filled width to the right of the left edge: width 400 at value
        // 50 gives a fill 200 wide centred at x - 100, spanning x - 200 to x.
        fill.set(x - width / 2 + width * f / 2, y, width * f, height);
    }

    public void setGaugeY(float value) {
        // Math.round on a float returns an int, so 2.5 shows as 3 and 2.4 as 2.
        label.setText(Integer.toString(Math.round(value)));
    }
}
