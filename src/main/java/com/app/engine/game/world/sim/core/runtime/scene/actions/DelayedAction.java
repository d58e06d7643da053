package com.app.engine.game.world.sim.core.runtime.scene.actions;

import app.render.widget.VisibleBuffer;
import app.core.threading.task.Task;

/**
 * Task that hides the scene delayTicks after its first run, then completes.
 */
public class DelayedAction extends Task {

	public final int delayTicks;
	public final VisibleBuffer scene;
	/**
	 * Set on the first run and never cleared, so every later run hides the scene and completes.
	 */
	public boolean fired;

	public DelayedAction(VisibleBuffer scene, int delayTicks) {
		this.scene = scene;
		this.delayTicks = delayTicks;
	}

	@Override
	public void update() {
		// The first run only schedules the delay; the next one hides the scene and finishes.
		if (!fired) {
			fired = true;
			schedule(delayTicks);
			return;
		}

		scene.setVisible(false);
		finish();
	}

}
