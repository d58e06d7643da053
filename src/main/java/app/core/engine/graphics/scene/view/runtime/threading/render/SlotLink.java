/*
 * Tracks whether a content's renderer slot is registered: register and unregister flip a flag that
 * isRegistered reads, and each subclass supplies the double buffer that getListener returns.
 */
package app.core.engine.graphics.scene.view.runtime.threading.render;

import java.io.Serializable;

import app.render.widget.DoubleBuffer;

/**
 * A content's link to one slot of the frame renderer. The content registers it while enabled and
 * swaps getListener() every update tick.
 */
public abstract class SlotLink implements Serializable {
	public static final long SERIAL_VERSION = 1L;

	public boolean registered;

	public void register() {
		registered = true;
	}

	public void unregister() {
		registered = false;
	}

	public boolean isRegistered() {
		return registered;
	}

	public abstract DoubleBuffer getListener();
}
