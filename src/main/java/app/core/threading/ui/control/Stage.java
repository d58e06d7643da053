/*
 * Turns pointer moves into a running drag offset. A down records each pointer's last position by
 * id, moves and the up add each pointer's deltas into dragX and dragY, and getVertex hands the sum
 * out and clears it. update runs the callback only while some drag is pending.
 */
package app.core.threading.ui.control;

import java.util.HashMap;

import app.core.math.geom.Vertex;

/**
 * Drag area under every other widget: it takes any down that no later widget took and sums the
 * drag distance until getVertex reads it.
 */
public class Stage extends Widget {
    public static final long serialVersionUID = 1L;

    public Runnable onUpdate;
    public float dragX, dragY;
    private final HashMap<Integer, float[]> last = new HashMap<>();

    public Stage() {
        setSize(1920, 1080);
    }

    public void setOnUpdate(Runnable onUpdate) {
        this.onUpdate = onUpdate;
    }

    @Override
    public boolean onTouchDown(int id, float px, float py) {
        last.put(id, new float[]{px, py});
        return true;
    }

    @Override
    public void onTouchMove(int id, float px, float py) {
        float[] p = last.get(id);
        // Ignores moves of a pointer whose down was never recorded or has already been removed.
        if (p == null) return;
        dragX += px - p[0];
        dragY += py - p[1];
        p[0] = px;
        p[1] = py;
    }

    @Override
    public void onTouchUp(int id, float px, float py) {
        // The up's own position counts as a last move before the pointer is forgotten: down (10,
        // 10), move (15, 12) and up (20, 12) add (10, 2) in all.
        onTouchMove(id, px, py);
        last.remove(id);
    }

    @Override
    public void onTouchCancel(int id) {
        last.remove(id);
    }

    @Override
    public void update() {
        if ((dragX != 0 || dragY != 0) && onUpdate != null) onUpdate.run();
    }

    /**
     * The drag since the last call, as a pooled Vertex the caller releases.
     */
    public Vertex getVertex() {
        Vertex v = Vertex.obtain();
        v.setX(dragX);
        v.setY(dragY);
        // Clearing here makes each call return only the drag since the previous call, and update
        // stays quiet until new movement comes in.
        dragX = 0;
        dragY = 0;
        return v;
    }
}
