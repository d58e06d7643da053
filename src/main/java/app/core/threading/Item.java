/*
 * Base of engine objects: a process-wide increasing id plus a lifecycle that must run init,
 * enable, disable and dispose in that order. enable and dispose throw when called out of order,
 * and a repeated init throws. Repeated enable, disable or dispose calls return quietly.
 */
package app.core.threading;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base engine object: a unique id and the init/enable/disable/dispose lifecycle. Each step changes
 * the object's own state first, then runs its hook.
 */
public abstract class Item implements EngineObject {

	public static final long serialVersionUID = 1L;

	// Ids only grow, so pairs ordered by id (BodyPair, IdPair) are stable.
	private static final AtomicLong NEXT_ID = new AtomicLong();

	/**
	 * Boxed Long fixed at construction; the first object gets 1.
	 */
	public final Long id = NEXT_ID.incrementAndGet();
	// Not saved: a loaded object starts uninitialized and disabled.
	public transient volatile boolean initialized;
	public transient volatile boolean enabled;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void init() {
		if (initialized)
			throw new IllegalStateException("already initialized");
		// The flag is set before onCreate runs, so hooks that check isInitialized already see
		// true; the same holds for enabled in enable and disable.
		initialized = true;
		onCreate();
	}

	@Override
	public void enable() {
		if (!initialized)
			throw new IllegalStateException("init before enabling");
		if (enabled) return;
		enabled = true;
		onEnable();
	}

	@Override
	public void disable() {
		if (!enabled) return;
		enabled = false;
		onDisable();
	}

	@Override
	public void dispose() {
		if (enabled)
			throw new IllegalStateException("disable before disposing");
		// Disposing an object that was never initialized, or was already disposed, does nothing.
		if (!initialized) return;
		initialized = false;
		onDestroy();
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
