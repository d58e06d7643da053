/*
 * Triple-buffers a data object between code that calls swap and code that calls get. swap first
 * drains the queued events through onEvent. It then fills back through apply, and under the shared
 * lock it exchanges back with pending and raises dirty. get takes the same lock and exchanges
 * pending with front only when dirty is set. The three objects are rotated by reference, not
 * copied.
 */
package app.render.widget;

import java.io.Serializable;
import java.util.HashSet;

public abstract class DoubleBufferedState<TData extends Serializable> implements DoubleBuffer<TData>, Serializable {
    public static class Lock implements Serializable {
        public static final long serialVersionUID2 = 1L;
    }

    public static final long serialVersionUID3 = 1L;

    /**
     * Set by swap and cleared by get; while true, pending holds a newer copy than front.
     */
    public volatile boolean dirty;

    public TData front, back;

    public volatile TData pending;

    public final Lock lock;

    public HashSet<String> events;

    public DoubleBufferedState(Class<TData> dataClass) {
        front = createInstance(dataClass);
        back = createInstance(dataClass);
        pending = createInstance(dataClass);
        lock = new Lock();
        events = new HashSet<>();
    }

    /**
     * The data class needs a public no-argument constructor; any reflection failure is rethrown
     * wrapped in a RuntimeException.
     */
    private TData createInstance(Class<TData> dataClass) {
        TData instance = null;
        try {
            instance = dataClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return instance;
    }

    @Override
    public void swap() {
        // Events live in a HashSet, so a duplicate fires once and the firing order is not defined.
        for (String event : events) {
            onEvent(event);
        }
        events.clear();

        apply(back);

        // Exchanging under the lock keeps get from reading pending halfway through the exchange.
        synchronized (lock) {
            TData temp = pending;
            pending = back;
            back = temp;
            dirty = true;
        }
    }

    @Override
    public final TData get() {
        synchronized (lock) {
            // If no swap has happened since the last get, the same front object is returned again.
            if (dirty) {
                dirty = false;
                TData temp = pending;
                pending = front;
                front = temp;
            }
        }
        return front;
    }

    @Override
    public final void addEvent(String event) {
        events.add(event);
    }

    public abstract void apply(TData data);

    public void onEvent(String event) {

    }
}
