/*
 * Connects a SlotCallbackA to the renderer's slot A. The constructor wraps the callback in a
 * double-buffered state whose apply passes each SlotValueA on to it. register binds that buffer to
 * the renderer, and unregister clears the binding.
 */
package app.render.link;

import java.io.Serializable;

import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Corner;
import app.core.engine.graphics.scene.view.runtime.threading.render.SlotLink;
import app.render.widget.DoubleBuffer;
import app.render.widget.DoubleBufferedState;

public class SlotLinkA extends SlotLink {
	public static final long SERIAL_VERSION = 1L;

	public DoubleBuffer<SlotValueA> listener;

	public SlotLinkA(final SlotCallbackA listener) {
		this.listener =
				new DoubleBufferedState<SlotValueA>(SlotValueA.class) {
					public static final long SERIAL_VERSION = 1L;

					@Override
					public void apply(SlotValueA state) {
						// Here listener is the constructor's callback parameter, not the field: it
						// shadows the field of the same name and is captured by the anonymous
						// class.
						listener.accept(state);
					}
				};
	}

	@Override
	public void register() {
		super.register();
		ThreadingGlobals.renderer.bindSlotA(listener);
	}

	@Override
	public DoubleBuffer getListener() {
		return listener;
	}

	@Override
	public void unregister() {
		// Clearing the binding before super.unregister reverses the order used in register.
		ThreadingGlobals.renderer.bindSlotA(null);
		super.unregister();
	}



	public static abstract class SlotCallbackA implements Serializable {
		public static final long SERIAL_VERSION = 1L;

		public abstract void accept(SlotValueA n);
	}

	public static class SlotValueA implements Serializable {
		public static final long SERIAL_VERSION = 1L;

		public final Corner node;

		public SlotValueA() {
			node = new Corner();
		}
	}
}
