/*
 * Holds the abort code that a group of tasks polls, and a map from task id to the last status each
 * one reported.
 */
package app.core.game.biome;

import java.io.Serializable;
import java.util.HashMap;

import app.core.threading.task.Task;

/**
 * Shared by a group of tasks: a non-zero abort code makes them finish, and each reports its status.
 */
public class TaskController implements Serializable {

	public static final long serialVersionUID = 1L;

	public enum Status { inProgress }

	/**
	 * volatile, so a change made on one thread is seen by tasks that poll getAbortCode on other
	 * threads.
	 */
	public volatile int abortCode;
	public final HashMap<Long, Status> statuses = new HashMap<>();

	public int getAbortCode() {
		return abortCode;
	}

	/**
	 * Synchronized because HashMap is not thread-safe; a later status for the same id replaces the
	 * earlier one.
	 */
	public synchronized void setStatus(Task task, Status status) {
		statuses.put(task.getId(), status);
	}
}
