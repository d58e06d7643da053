/*
 * Contract for a buffer whose data is published by swap and read by get, with named events queued
 * by addEvent.
 */
package app.render.widget;

import java.io.Serializable;

public interface DoubleBuffer<TData extends Serializable> extends Serializable {
    void swap();

    TData get();

    void addEvent(String event);
}
