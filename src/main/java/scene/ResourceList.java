/*
 * Caches named resources of one type in a name-keyed map of holders. get looks up or creates a
 * holder and acquires it, release drops a reference, and releaseAll sweeps out the holders that
 * report they can be freed. reset reloads every holder that has a loaded resource. count and
 * getValues summarise the contents for display.
 */
package scene;

import java.util.Iterator;
import java.util.LinkedHashMap;

import app.gl.resource.Named;
import render.mesh.ResourceLoader;

/**
 * Resources of one kind by name. Each is loaded once, counted per user and destroyed only by the
 * sweep once no user holds it. The GL and update threads share it, so every method is synchronized.
 */
public class ResourceList<T extends Named> {

    public final String label;
    /**
     * A LinkedHashMap, so reset, releaseAll and the counts always visit holders in the order their
     * names were first added.
     */
    public final LinkedHashMap<String, ResourceHolder<T>> holders = new LinkedHashMap<>();

    public ResourceList(String label) {
        this.label = label;
    }

    /**
     * The key is the loader's name, so two different loaders with the same name share one holder,
     * and the second loader is never used.
     */
    public synchronized T get(ResourceLoader<T> loader) {
        ResourceHolder<T> holder = holders.get(loader.getName());
        if (holder == null) {
            holder = new ResourceHolder<>(loader);
            holders.put(loader.getName(), holder);
        }
        return holder.acquire();
    }

    /**
     * Registers a ready-made resource; reloading and unloading it is left to its owner.
     */
    public synchronized void add(final T value) {
        // put replaces any holder already stored under this name, along with that holder's
        // reference count.
        holders.put(value.getName(), new ResourceHolder<>(new ResourceLoader<T>() {
            @Override
            public void unload(T resource) {
            }

            @Override
            public void reload(T resource) {
            }

            @Override
            public T load() {
                return value;
            }

            @Override
            public String getName() {
                return value.getName();
            }
        }));
    }

    // Drops one reference; the resource stays cached until the next releaseAll.
    public synchronized void release(T value) {
        // Lookup is by name, so any object with the same name releases this holder; an unknown
        // name throws rather than being ignored.
        ResourceHolder<T> holder = holders.get(value.getName());
        if (holder == null)
            throw new IllegalStateException("Unknown resource " + value.getName() + " in " + label);
        holder.release();
    }

    /**
     * Counts only holders whose resource is currently non-null, so a holder that is still kept but
     * not loaded adds nothing.
     */
    public synchronized int count() {
        int sum = 0;
        for (ResourceHolder<T> holder : holders.values())
            if (holder.resource != null) sum++;
        return sum;
    }

    // Loads every held resource again, after the GL context was lost.
    public synchronized void reset() {
        for (ResourceHolder<T> holder : holders.values())
            if (holder.resource != null) holder.reload();
    }

    // Destroys and forgets every resource no one holds.
    public synchronized void releaseAll() {
        Iterator<ResourceHolder<T>> it = holders.values().iterator();
        while (it.hasNext()) {
            // Removing through the iterator keeps the running loop valid; calling holders.remove
            // here would throw ConcurrentModificationException.
            if (it.next().tryRelease()) it.remove();
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * Java locks are reentrant, so the nested synchronized count() does not block. For example,
     * two loaded holders with 3 and 0 references give "2 loaded, 3 refs".
     */
    public synchronized String getValues() {
        int refs = 0;
        for (ResourceHolder<T> holder : holders.values())
            refs += holder.refCount;
        return count() + " loaded, " + refs + " refs";
    }
}
