/*
 * Connects a SlotCallbackB to the renderer's slot B in the same way SlotLinkA handles slot A. The
 * callback is wrapped in a double-buffered state whose apply passes each SlotValueB on. register
 * binds that state after the base registration, and unregister clears the slot before the base
 * unregistration.
 */
package app.render.link;

import java.io.Serializable;

import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Corner;
import app.core.engine.graphics.scene.view.runtime.threading.render.SlotLink;
import app.render.widget.DoubleBuffer;
import app.render.widget.DoubleBufferedState;

public class SlotLinkB extends SlotLink {
	public static final long SERIAL_VERSION = 1L;

	public DoubleBuffer<SlotValueB> listener;

	public SlotLinkB(final SlotCallbackB listener) {
		this.listener =
				new DoubleBufferedState<SlotValueB>(SlotValueB.class) {
					public static final long SERIAL_VERSION = 1L;

					@Override
					public void apply(SlotValueB state) {
						// The constructor's callback parameter shadows the listener field, so this
						// call goes to the captured callback.
						listener.accept(state);
					}
				};
	}

	@Override
	public void register() {
		super.register();
		ThreadingGlobals.renderer.bindSlotB(listener);
	}

	@Override
	public DoubleBuffer getListener() {
		return listener;
	}

	@Override
	public void unregister() {
		ThreadingGlobals.renderer.bindSlotB(null);
		super.unregister();
	}



	public static abstract class SlotCallbackB implements Serializable {
		public static final long SERIAL_VERSION = 1L;

		public abstract void accept(SlotValueB n);
	}

	/**
	 * Each value holds two corners, start and end, both created once in the constructor and never
	 * reassigned.
	 */
	public static class SlotValueB implements Serializable {
		public static final long SERIAL_VERSION = 1L;

		public final Corner start;
		public final Corner end;

		public SlotValueB() {
			start = new Corner();
			end = new Corner();
		}
	}
}
