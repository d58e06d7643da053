/*
 * Keeps a stack of released instances. obtain pops one or builds a new one through the factory,
 * and release pushes it back. Counters record how many were created, handed out and returned, and
 * describe reports them.
 */
package app.core.math.geom;

import java.util.ArrayDeque;
import java.util.function.Supplier;

import app.core.threading.Nameable;

/**
 * Free list behind Corner.obtain/release and Vertex.obtain/release. The render and simulation
 * threads both use it, so every access is synchronized. describe() is the line that the main
 * menu's "Show statistics" prints.
 */
public final class VectorPool<T> implements Nameable {

	public final String name;
	public final Supplier<T> factory;
	public final ArrayDeque<T> free = new ArrayDeque<>();
	public int created;
	public int obtained;
	public int released;

	VectorPool(String name, Supplier<T> factory) {
		this.name = name;
		this.factory = factory;
	}

	synchronized T obtain() {
		obtained++;
		// Returned instances keep their last contents; the wrappers in Corner and Vertex overwrite
		// them.
		T value = free.poll();
		if (value == null) {
			created++;
			value = factory.get();
		}
		return value;
	}

	// null is ignored, so callers may hand back values that were never set.
	synchronized void release(T value) {
		if (value == null) return;
		released++;
		// push and poll both work at the head of the deque, so the most recently released value is
		// the next one handed out.
		free.push(value);
	}

	@Override
	public synchronized String describe() {
		return String.format("%s pool: %d created, %d free, %d obtained, %d released",
				name, created, free.size(), obtained, released);
	}
}
