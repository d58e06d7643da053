/*
 * Holds per-tick tasks. add initializes and enables a task; tick gives each unfinished task one
 * step using the frame's clamped delta; finished tasks are removed, disabled and disposed.
 * schedule runs one-off runnables on the shared executor after a delay.
 */
package app.core.threading.task;

import java.io.Serializable;
import java.util.ArrayList;

import app.core.threading.DeltaTimer;
import app.core.threading.ThreadingGlobals;

/**
 * Runs its tasks once per tick on the update thread, and single jobs on the shared executor.
 */
public final class Scheduler implements Serializable {

	public static final long serialVersionUID = 1L;

	public final ArrayList<Task> tasks = new ArrayList<>();

	// The task is listed from the next tick on.
	public void add(Task task) {
		task.init();
		task.enable();
		synchronized (tasks) {
			tasks.add(task);
		}
	}

	public void tick() {
		ArrayList<Task> snapshot;
		synchronized (tasks) {
			// tick works on a copy, so tasks may add or remove tasks during the tick without
			// breaking iteration.
			snapshot = new ArrayList<>(tasks);
		}
		float elapsedMs = DeltaTimer.clampedDelta() * 1000f;
		for (Task task : snapshot) {
			if (!task.isFinished()) {
				if (task.sleepMs > 0) {
					// Example: sleepMs 100 with a 16 ms delta goes 84, 68, 52, 36, 20, 4, then
					// -12, skipping seven ticks, and the task runs on the eighth.
					task.sleepMs -= elapsedMs;
					continue;
				}
				task.activate(this);
				// activate may finish the task, in which case update is skipped.
				if (!task.isFinished()) task.update();
			}
			if (task.isFinished()) remove(task);
		}
	}

	public void remove(Task task) {
		synchronized (tasks) {
			tasks.remove(task);
		}
		// The guards let remove run on a task that is already disabled or disposed without
		// throwing.
		if (task.isEnabled()) task.disable();
		if (task.isInitialized()) task.dispose();
	}

	public void clear() {
		ArrayList<Task> snapshot;
		synchronized (tasks) {
			snapshot = new ArrayList<>(tasks);
		}
		for (Task task : snapshot) remove(task);
	}

	// Runs r once on the executor, delayMs from now.
	public TaskHandle schedule(final int delayMs, final Runnable r) {
		return new TaskHandle(ThreadingGlobals.executor.submit(new Runnable() {
			@Override
			public void run() {
				if (delayMs > 0) {
					try {
						Thread.sleep(delayMs);
					} catch (InterruptedException e) {
						// An interrupt during the delay ends the job without running r.
						return;
					}
				}
				r.run();
			}
		}));
	}
}
