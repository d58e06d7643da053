package app.game.unit;

import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import app.core.threading.DeltaTimer;
import app.core.threading.ThreadingGlobals;
import app.collision.mtv.OverlapTester;
import app.core.threading.Content;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import com.app.engine.game.world.sim.core.runtime.joint.JointFactory;
import com.app.engine.game.world.sim.core.runtime.joint.SourceHandle;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.core.threading.task.Scheduler;
import app.core.threading.task.Task;
import app.core.threading.task.TaskHandle;

public class Mover extends Task {

	public static final float RELEASE_DISTANCE = 25f;
	public static final float RESET_COOLDOWN = 5f;
	public static final float MAX_SEPARATION = 150f;
	public static final long DEFAULT_STEP = 1L;
	public static final float MIN_PUSH = 20f;

	public Projectile body;
	public SourceHandle activeHandle;
	public transient TaskHandle scheduled;
	public float cooldown;
	public boolean active;

	public Mover(Projectile body) {
		this.body = body;
	}

	@Override
	public void activate(Scheduler scheduler) {
		if(!active) {
			return;
		}

		// The cooldown drains by the clamped frame delta, so RESET_COOLDOWN spans several calls.
		if(cooldown > 0) {
			cooldown -= DeltaTimer.clampedDelta();
			return;
		}

		// Cleared before scheduling, so later calls do nothing until a release sets it again.
		active = false;
		// Creates a new joint; on failure, waits for the cooldown before trying again
		scheduled = scheduler.schedule(0, new Runnable() {
			@Override
			public void run() {
				Content content = ThreadingGlobals.world.getContent();
				JointFactory factory = content.getFactory();
				activeHandle = factory.createJoint(body, content.getAgent());

				if(activeHandle == null) {
					cooldown = RESET_COOLDOWN;
				}
			}
		});
	}

	@Override
	public void update() {
		// A dead body finishes the task before any steering work and lets go of its joint; a joint
		// still being requested is waited for, so that it is let go of too.
		if(body.getLifeRemaining() <= 0) {
			if(scheduled != null && !scheduled.isDone()) return;
			if(activeHandle != null) activeHandle.release();
			activeHandle = null;
			finish();
			return;
		}

		SteeringAgent<?, ?> steering = ThreadingGlobals.world.getContent().getAgent();

		Vertex steeringVel = Vertex.copyOf(steering.getVelocity());
		Vertex bodyVel = Vertex.copyOf(body.getVelocity());
		Vertex mtv = steeringVel.subtract(bodyVel);
		float separation = mtv.length();

		// Corrections need separation below MAX_SEPARATION; the release check also needs more than
		// MIN_PUSH, so a separation of 10 corrects but never releases.
		if(separation < MAX_SEPARATION) {
			correctPosition(steering, mtv);

			if(separation > MIN_PUSH) {
				releaseIfOutOfRange(steering);
			}
		}

		// All three vertices are recycled on every path.
		Vertex.release(steeringVel);
		Vertex.release(bodyVel);
		Vertex.release(mtv);
	}

	private void correctPosition(SteeringAgent<?, ?> steering, Vertex mtv) {
		float angle = Vertex.Angles.angleOf(mtv);

		// A turn of 3 or more only sets the angle; the shot waits for a later call.
		if(Math.abs(body.getAngle() - angle) >= 3f) {
			body.setAngle(angle);
			return;
		}

		if(!(body.getProgress() >= 100f)) {
			return;
		}

		OverlapTester tester = new OverlapTester(body, steering);

		if(tester.isOverlapping()) {
			//Still overlapping...
		}

		else {
			// Fires only once reloaded and with no other agent in the way.
			body.launch();
		}
	}

	private void releaseIfOutOfRange(SteeringAgent<?, ?> steering) {
		// While the joint task is pending, activeHandle is unsettled, so nothing is released.
		if(scheduled != null) {
			if(scheduled.isDone()) {
				scheduled = null;
			}

			else {
				return;
			}
		}

		// No handle means creation failed; reactivating retries after the cooldown.
		if(activeHandle == null) {
			active = true;
			return;
		}

		Corner output = activeHandle.getOutput();

		// Every release clears the handle and reactivates, requesting a new joint.
		if(steering.getVelocity().vectorTo(output).length() > RELEASE_DISTANCE) {
			activeHandle.release();
			activeHandle = null;
			active = true;
			return;
		}

		if(!activeHandle.step()) {
			activeHandle.release();
			activeHandle = null;
			active = true;
		}
	}

	public SourceHandle getActiveHandle() {
		return activeHandle;
	}
}
