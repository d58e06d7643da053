package app.scene.biome;

import java.util.ArrayList;

import app.core.math.geom.Corner;
import app.core.threading.Content;
import app.game.unit.ReloadTask;
import app.game.unit.Mover;
import app.path.walk.PathPlanner;
import app.render.pose.ColorQuadRenderer;
import app.render.link.SlotLinkA;
import app.render.link.SlotLinkA.SlotCallbackA;
import app.render.link.SlotLinkA.SlotValueA;
import app.render.link.SlotLinkB;
import app.render.link.SlotLinkB.SlotCallbackB;
import app.render.link.SlotLinkB.SlotValueB;
import app.tank.client.game.shared.core.base.gameplay.projectile.GroundAgent;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import base.Scale;
import com.app.engine.game.world.sim.core.runtime.agent.DesertAgent;
import com.app.engine.game.world.sim.core.runtime.joint.JointFactory;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import game.tank.effects.WalkerPathSystem;

/**
 * The running game: the player's tank in the middle of the field and enemy tanks around it, which
 * hunt the player along planned paths. Every tank reloads over time.
 */
public class BiomeScene extends Content {
	public static final long SERIAL_VERSION = 1L;
	// Per-axis bound of every agent's position.
	public static final float FIELD_SIZE = Biome.WIDTH;
	public static final int ENEMIES = 3;
	public static final float ENEMY_DISTANCE = 30.0f;

	public final Projectile player;
	public final ArrayList<Projectile> enemies = new ArrayList<>();
	public final PathPlanner planner;

	public BiomeScene(String tank, String bullet) {
		addObject(new GroundAgent("sandLand"));
		addObject(new DesertAgent("desert", new Scale(Biome.RANGE)));
		addObject(player = createTank(tank, bullet, 0, 0, 90));
		schedule(new ReloadTask(player));
		// Enemies stand on a circle around the player, each facing the middle.
		for (int i = 0; i < ENEMIES; i++) {
			double a = 2 * Math.PI * i / ENEMIES;
			Projectile enemy = createTank(tank, bullet, (float) Math.cos(a) * ENEMY_DISTANCE,
					(float) Math.sin(a) * ENEMY_DISTANCE, (float) Math.toDegrees(a) + 180);
			enemies.add(enemy);
			addObject(enemy);
			schedule(new ReloadTask(enemy));
			Mover mover = new Mover(enemy);
			schedule(mover);
			// The enemy's planned path is drawn while it walks one.
			enemy.addChild(new ColorQuadRenderer(new WalkerPathSystem(enemy, mover)));
		}
		planner = new PathPlanner(this, FIELD_SIZE);
		addLink(new SlotLinkB(new SlotCallbackB() {
			@Override
			public void accept(SlotValueB value) {
				// The camera follows the player from above and behind.
				value.end.set(player.getVelocity());
				value.start.set(player.getVelocity());
				value.start.addY(-14);
				value.start.addZ(35);
			}
		}));
		addLink(new SlotLinkA(new SlotCallbackA() {
			@Override
			public void accept(SlotValueA value) {
				value.node.setXYZ(Biome.WIDTH, Biome.DEPTH, Biome.HEIGHT);
			}
		}));
	}

	private static Projectile createTank(String tank, String bullet, float x, float y, float heading) {
		Projectile p = new Projectile(tank);
		p.bullet = bullet;
		Corner at = Corner.obtain(x, y, 0);
		p.setVelocity(at);
		Corner.release(at);
		p.setPositionXyz(0, 0, heading);
		p.setAngle(heading);
		return p;
	}

	@Override
	public SteeringAgent<?, ?> getAgent() {
		return player;
	}

	@Override
	public JointFactory getFactory() {
		return planner;
	}

	// 0 while the game runs, 1 when every enemy is dead, 2 when the player is dead.
	public int readOutcome() {
		if (!player.isInitialized()) return 0;
		if (player.getLifeRemaining() <= 0) return 2;
		for (Projectile enemy : enemies) {
			if (enemy.getLifeRemaining() > 0) return 0;
		}
		return 1;
	}

	// The game starts as soon as it is loaded.
	@Override
	public void onLoaded() {
		start();
		super.onLoaded();
	}
}
