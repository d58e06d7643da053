/*
 * Widgets hand their renderers to the screen, which shows them on the frame renderer while
 * enabled. Each applyChanges drains queued touches in order, routes a down to the topmost widget
 * that accepts it and sends later moves, ups and cancels for that pointer to the same widget. It
 * then updates the widgets, ticks the scheduler and swaps each distinct renderer buffer once.
 */
package app.core.threading.ui;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.core.threading.Item;
import app.core.threading.ThreadingGlobals;
import app.core.threading.screen.Screen;
import app.core.threading.task.Scheduler;
import app.core.threading.task.Task;
import app.core.threading.ui.control.Widget;
import app.render.Renderer;
import app.render.widget.DoubleBuffer;

/**
 * Screen of widgets, renderers and tasks. Touches arrive on the main thread and are handled on the
 * update thread in applyChanges, where the rest of the game state changes. Coordinates are UI
 * units: origin at the centre, +y up, 1920 x 1080.
 */
public class UiScreen extends Item implements Screen {
    public static final long serialVersionUID = 1L;

    public final ArrayList<Widget> widgets = new ArrayList<>();
    public final ArrayList<Renderer> renderers = new ArrayList<>();
    public final Scheduler scheduler = new Scheduler();
    /**
     * Each entry is action, pointer id, x and y as floats; action and id are cast back to int on
     * dispatch, and floats hold such small integers exactly.
     */
    private final ArrayList<float[]> touches = new ArrayList<>();
    // Pointer id to the widget that took its down.
    private final Map<Integer, Widget> captured = new HashMap<>();

    // Hook for subclasses, run once when the screen is initialized.
    public void build() {
    }

    @Override
    public void onCreate() {
        // Widgets added in build are listed before the screen is enabled, so onEnable shows their
        // renderers.
        build();
    }

    @Override
    public void onEnable() {
        // Without a frame renderer nothing is shown, and the renderers are not added later if one
        // appears.
        if (ThreadingGlobals.renderer == null) return;
        for (Renderer r : renderers) ThreadingGlobals.renderer.add(r);
    }

    @Override
    public void onDisable() {
        if (ThreadingGlobals.renderer == null) return;
        for (Renderer r : renderers) ThreadingGlobals.renderer.remove(r);
    }

    @Override
    public void onDestroy() {
        widgets.clear();
        renderers.clear();
        captured.clear();
        scheduler.clear();
    }

    public void addWidget(Widget widget) {
        widgets.add(widget);
        for (Renderer r : widget.getRenderers()) addRenderer(r);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
        // A renderer added while the screen is enabled is shown at once; otherwise onEnable shows
        // it.
        if (isEnabled() && ThreadingGlobals.renderer != null) ThreadingGlobals.renderer.add(renderer);
    }

    public void schedule(Task task) {
        scheduler.add(task);
    }

    public List<Widget> getWidgets() {
        // A read-only view, not a copy, so it reflects widgets added later.
        return Collections.unmodifiableList(widgets);
    }

    /**
     * Any thread. action is a masked MotionEvent action; x and y are UI units.
     */
    public void onTouch(int action, int pointerId, float x, float y) {
        synchronized (touches) {
            touches.add(new float[]{action, pointerId, x, y});
        }
    }

    @Override
    public void applyChanges() {
        ArrayList<float[]> queued;
        synchronized (touches) {
            queued = new ArrayList<>(touches);
            touches.clear();
        }
        for (float[] t : queued) dispatch((int) t[0], (int) t[1], t[2], t[3]);

        // Iterates a copy, so a widget's update may add widgets, which are updated from the next
        // tick.
        for (Widget w : new ArrayList<>(widgets)) w.update();
        scheduler.tick();

        // A buffer shared by several renderers is published once.
        IdentityHashMap<DoubleBuffer, Boolean> swapped = new IdentityHashMap<>();
        for (Renderer r : new ArrayList<>(renderers)) {
            DoubleBuffer buffer = r.getBufferSource();
            // put returns null only the first time a buffer is seen; for example, three renderers
            // on one buffer cause a single swap.
            if (buffer != null && swapped.put(buffer, Boolean.TRUE) == null) buffer.swap();
        }
    }

    // The last-added widget is on top, so it is asked first.
    private void dispatch(int action, int id, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A down that no widget accepts is dropped, and that pointer's moves and up are
                // then ignored.
                for (int i = widgets.size() - 1; i >= 0; i--) {
                    if (widgets.get(i).onTouchDown(id, x, y)) {
                        // A reused pointer id replaces any earlier capture for that id.
                        captured.put(id, widgets.get(i));
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Widget moved = captured.get(id);
                if (moved != null) moved.onTouchMove(id, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                Widget released = captured.remove(id);
                if (released != null) released.onTouchUp(id, x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                Widget cancelled = captured.remove(id);
                if (cancelled != null) cancelled.onTouchCancel(id);
                break;
        }
    }
}
