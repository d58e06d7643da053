/*
 * Base of per-tick jobs: a scheduler calls activate and then update each tick until finished is
 * set, and sleepMs, set by schedule, makes it skip ticks while it is positive.
 */
package app.core.threading.task;

import app.core.threading.Item;

/**
 * Per-tick job run by a Scheduler until it finishes. schedule suspends it for a number of
 * milliseconds.
 */
public abstract class Task extends Item {

	public static final long serialVersionUID = 1L;

	public boolean finished;
	// Milliseconds left before the task runs again.
	public float sleepMs;

	public abstract void update();

	// Runs each tick before update.
	public void activate(Scheduler scheduler) {
	}

	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public void schedule(int delayMs) {
		sleepMs = delayMs;
	}
}
