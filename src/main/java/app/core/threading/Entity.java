/*
 * Base game object that owns renderers. New renderers are queued from any thread and joined in
 * applyChanges, where finished ones are also dropped; render runs onRender and then swaps each
 * renderer's buffer, publishing the new state. Enabling registers the entity with the world and
 * shows its renderers on the frame renderer, and disabling undoes both.
 */
package app.core.threading;

import java.util.ArrayList;
import java.util.Iterator;

import app.render.Renderer;
import app.render.widget.DoubleBuffer;

/**
 * Game object updated by the World once per tick while enabled. Its renderers are shown by the frame
 * renderer while it is enabled, and render publishes their state to the GL thread.
 */
public class Entity extends Item {

	public static final long serialVersionUID = 1L;

	public final ArrayList<Renderer> children = new ArrayList<>();
	// Renderers added from any thread, listed at the next applyChanges.
	public final ArrayList<Renderer> added = new ArrayList<>();

	public void addChild(Renderer child) {
		synchronized (added) {
			added.add(child);
		}
	}

	public void applyChanges() {
		ArrayList<Renderer> batch;
		synchronized (added) {
			// Copy and clear happen under one lock, so a renderer added meanwhile waits for the
			// next call and is never lost.
			batch = new ArrayList<>(added);
			added.clear();
		}
		for (Renderer child : batch) {
			children.add(child);
			if (isEnabled()) show(child, true);
		}
		// The frame renderer drops finished renderers itself.
		for (Iterator<Renderer> it = children.iterator(); it.hasNext();) {
			if (it.next().isFinished()) it.remove();
		}
	}

	public void update() {
		onUpdate();
	}

	public void render() {
		onRender();
		for (Renderer child : children) {
			DoubleBuffer buffer = child.getBufferSource();
			// A renderer without a buffer source has nothing to publish.
			if (buffer != null) buffer.swap();
		}
	}

	// Delivered to every renderer's buffer with its next swap.
	public void postEvent(String event) {
		for (Renderer child : children) {
			DoubleBuffer buffer = child.getBufferSource();
			if (buffer != null) buffer.addEvent(event);
		}
	}

	// Whether the entity takes part in collisions.
	public boolean isAwake() {
		return isEnabled();
	}

	public void onUpdate() {
	}

	public void onRender() {
	}

	@Override
	public void onEnable() {
		super.onEnable();
		// Without a world or frame renderer the entity is still enabled but neither registered nor
		// shown.
		if (ThreadingGlobals.world != null) ThreadingGlobals.world.addObject(this);
		for (Renderer child : children) show(child, true);
	}

	@Override
	public void onDisable() {
		super.onDisable();
		if (ThreadingGlobals.world != null) ThreadingGlobals.world.removeObject(this);
		for (Renderer child : children) show(child, false);
	}

	private static void show(Renderer child, boolean shown) {
		// The enabled flag is set even when there is no frame renderer, so renderer visibility
		// always follows the entity.
		child.setEnabled(shown);
		if (ThreadingGlobals.renderer == null) return;
		if (shown) ThreadingGlobals.renderer.add(child);
		else ThreadingGlobals.renderer.remove(child);
	}
}
