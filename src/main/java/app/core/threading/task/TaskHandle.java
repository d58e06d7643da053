/*
 * Wraps the executor's Future so callers can poll a scheduled job; isDone is also true when the
 * job returned early or threw.
 */
package app.core.threading.task;

import java.util.concurrent.Future;

/**
 * Handle of a job that a Scheduler runs off the update thread.
 */
public final class TaskHandle {

	public final Future<?> future;

	public TaskHandle(Future<?> future) {
		this.future = future;
	}

	public boolean isDone() {
		return future.isDone();
	}
}
