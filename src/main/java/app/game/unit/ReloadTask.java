/*
 * Refills a projectile's progress each tick at its recharge speed scaled by the clamped frame
 * delta, and holds it at 100 once it gets there.
 */
package app.game.unit;

import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import app.core.data.stats.TankStats;
import app.core.threading.DeltaTimer;
import app.core.threading.task.Task;

public class ReloadTask extends Task {

	public static final long STEP = 1L;
	public Projectile body;

	public ReloadTask(Projectile body) {
		this.body = body;
	}

	@Override
	public void update() {
		TankStats motion = body.getMotion();
		float progress = body.getProgress();

		// Progress can pass 100 for one tick, e.g. 95 + 10 = 105, before being pinned.
		if(!(progress >= 100f)) {
			// The rate is per unit of clamped delta; for example, speed 20 with delta 0.5 adds 10.
			progress += motion.getRechargeSpeed() * DeltaTimer.clampedDelta();
		}

		else {
			progress = 100f;
		}

		body.setProgress(progress);
	}
}
