package app.tank.client.game.shared.core.base.gameplay.projectile;

import app.core.data.stats.TankStats;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.DeltaTimer;
import app.core.threading.ThreadingGlobals;
import app.engine.resources.keys.StatsKey;
import base.Toggles;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import data.Record;

/**
 * A tank: health, turret angle and reload progress, loaded from its stats. A tank fires shots of
 * its bullet type; a shot is a Projectile too, with the tank that fired it as shooter.
 */
public class Projectile extends SteeringAgent<Record, Toggles> {

	public static final long serialVersionUID = 1L;
	// Distance a shot flies before it is removed.
	public static final float SHOT_RANGE = 100f;

	public transient TankStats motion;
	public float life;
	// Turret angle in degrees, counter-clockwise from +X.
	public float angle;
	// Reload progress, 0 to 100.
	public float progress;
	// Bullet fired by this tank; null fires no shot.
	public String bullet;
	// Set on a shot only.
	public Projectile shooter;
	public float flown;
	public boolean spent;
	public boolean removed;

	public Projectile(String name) {
		this(name, new Toggles());
	}

	public Projectile(String name, Toggles properties) {
		super(name, properties);
	}

	public TankStats getMotion() {
		return motion;
	}

	public float getLifeRemaining() {
		return life;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	// Fires once reloaded and alive: the shot starts at the tank and flies along the turret angle.
	public void launch() {
		if (progress < 100f || life <= 0) return;
		progress = 0;
		if (bullet != null && ThreadingGlobals.world.getContent() != null) {
			Projectile shot = new Projectile(bullet);
			shot.shooter = this;
			shot.setVelocity(getVelocity());
			shot.setPositionXyz(0, 0, angle);
			ThreadingGlobals.world.getContent().addObject(shot);
		}
		postEvent("Tank_Fire");
	}

	// Turns the turret by force degrees, counter-clockwise for a positive force.
	public void applyForce(float force) {
		angle = Vertex.Angles.normalize(angle + force);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// A shot waits while its game is stopped.
		if (shooter == null || removed || !ThreadingGlobals.world.getContent().isRunning()) return;
		if (spent || flown > SHOT_RANGE) {
			removed = true;
			ThreadingGlobals.world.getContent().removeObject(this);
			return;
		}
		float step = motion.getSpeed() * DeltaTimer.clampedDelta();
		double heading = Math.toRadians(getPosition().getZ());
		Corner next = Corner.copyOf(getVelocity());
		Corner direction = Corner.obtain((float) Math.cos(heading), (float) Math.sin(heading), 0);
		next.addScaled(step, direction);
		setVelocity(next);
		Corner.release(direction);
		Corner.release(next);
		flown += step;
		ThreadingGlobals.contactSolver.addBody(this);
	}

	// A shot that touches anything but its shooter is spent, and a live tank it hits loses the
	// shot's damage.
	@Override
	public void onContact(SteeringAgent<?, ?> other) {
		super.onContact(other);
		if (shooter == null || other == shooter || spent) return;
		spent = true;
		if (other instanceof Projectile && ((Projectile) other).shooter == null) {
			Projectile tank = (Projectile) other;
			if (tank.life <= 0) return;
			tank.life -= motion.getDamage();
			tank.postEvent("GameObject_Hit");
		}
	}

	@Override
	public void onCreate() {
		motion = (TankStats) ThreadingGlobals.assetsLoader.getDescription(new StatsKey(name));
		life = motion.getHealth();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ThreadingGlobals.assetsLoader.releaseDescription(motion);
		motion = null;
	}
}
