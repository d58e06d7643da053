/*
 * Ties a task to a controller: creation marks it in progress, and each update runs the subclass's
 * execute step unless the controller reports an abort.
 */
package app.game.unit;

import app.core.game.biome.TaskController;
import app.core.game.biome.TaskController.Status;
import app.core.threading.task.Task;

public abstract class BaseTask extends Task {

	public TaskController controller;

	public BaseTask(TaskController controller) {
		this.controller = controller;
	}

	@Override
	public final void update() {
		// Any nonzero abort code finishes the task instead, and since update is final, execute is
		// skipped on that tick.
		if(controller.getAbortCode() != 0) {
			finish();
			return;
		}

		execute();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		controller.setStatus(this, Status.inProgress);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void execute();
}
