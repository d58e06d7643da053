/*
 * Drives enemy units and task scheduling under Robolectric by running update-loop passes by hand
 * on the test thread. Each test starts from EngineGlobals.setUp with a two-thread executor and a
 * Renderer. The tests cover a full BiomeScene, whose enemies plan paths to the player through
 * their Mover tasks and also fire and reload. They also cover Mover dropping paths, PathWalker
 * stepping on a fixed frame delta, and ReloadTask, Scheduler, TaskController and DelayedAction
 * working together.
 */
package app.game.unit;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.game.biome.TaskController;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.Content;
import app.core.threading.DeltaTimer;
import app.core.threading.Entity;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.core.threading.graphics.Renderer;
import app.core.threading.task.Scheduler;
import app.core.threading.task.Task;
import app.path.walk.PathWalker;
import app.render.widget.TextLabel;
import app.scene.biome.BiomeScene;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import base.Scale;
import com.app.engine.game.world.sim.core.runtime.agent.DesertAgent;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import com.app.engine.game.world.sim.core.runtime.scene.actions.DelayedAction;

@RunWith(RobolectricTestRunner.class)
public class UnitsAndTasksTest {

	World world;

	@Before
	public void setUp() throws Exception {
		world = EngineGlobals.setUp();
		ThreadingGlobals.executor = Executors.newFixedThreadPool(2);
		ThreadingGlobals.renderer = new Renderer();
	}

	@After
	public void tearDown() {
		// Each test creates its own pool, so each test shuts it down.
		ThreadingGlobals.executor.shutdown();
	}

	// Runs loop passes, as the update thread does, until done (10 s at most).
	void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 10000 && !done.getAsBoolean(); i++) {
			for (Runnable r; (r = world.updater.queue.poll()) != null;) r.run();
			world.updater.tick.run();
			Thread.sleep(1);
		}
		assertTrue(done.getAsBoolean());
	}

	// Every later clampedDelta reads this many seconds.
	static void frame(float seconds) {
		// The delta is stored in nanoseconds: 0.1 s becomes 100,000,000.
		DeltaTimer.delta = (long) (seconds * 1e9);
	}

	static float distance(Corner a, Corner b) {
		// Distance in x and y only; z is ignored.
		return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
	}

	static Mover moverOf(BiomeScene game, Projectile enemy) {
		// Scans the scheduler's tasks for the Mover whose body is this enemy, and returns null if
		// there is none.
		for (Task t : game.scheduler.tasks) if (t instanceof Mover && ((Mover) t).body == enemy) return (Mover) t;
		return null;
	}

	static Projectile started(String name, float x, float y) {
		Projectile p = new Projectile(name);
		// Sets the velocity vector from x and y before init; the tests measure distances against
		// getVelocity.
		p.setVelocity(Corner.obtain(x, y, 0));
		p.init();
		return p;
	}

	@Test
	public void everyEnemyPlansAPathToThePlayerAndFiresAndTanksReload() throws Exception {
		BiomeScene game = new BiomeScene("tank", "shell");
		world.setContentNow(game);
		game.start();
		Set<Projectile> pathed = new HashSet<>(), fired = new HashSet<>();
		runUntil(() -> {
			for (Projectile enemy : game.enemies) {
				if (moverOf(game, enemy).getActiveHandle() != null) pathed.add(enemy);
				// Setting progress to 100 on every enemy that has not yet fired lets it fire on a
				// later pass.
				if (!fired.contains(enemy)) enemy.progress = 100;
			}
			for (Entity e : game.getObjects())
				if (e instanceof Projectile && ((Projectile) e).shooter != null) fired.add(((Projectile) e).shooter);
			// Done once every enemy has had a path, every enemy has fired, and the player's
			// progress has risen above zero.
			return pathed.size() == BiomeScene.ENEMIES && fired.containsAll(game.enemies) && game.player.getProgress() > 0;
		});
		Mover mover = moverOf(game, game.enemies.get(0));
		runUntil(() -> mover.getActiveHandle() != null);
		PathWalker path = (PathWalker) mover.getActiveHandle();
		// One radius of the enemy's child is the tolerance for how close the path's end must be to
		// the player.
		float step = game.enemies.get(0).child.getRadius();
		assertTrue(distance(path.getOutput(), game.player.getVelocity()) <= step);

		// The player leaves the path's end: the path is let go and a new one planned.
		game.player.setVelocity(Corner.obtain(0, 40, 0));
		// Waits for a handle that differs from the old path.
		runUntil(() -> mover.getActiveHandle() != null && mover.getActiveHandle() != path);
		assertTrue(distance(mover.getActiveHandle().getOutput(), game.player.getVelocity()) <= step);
	}

	@Test
	public void moverLetsGoOfAPathThatIsOutOfRangeOrSpent() {
		Projectile player = started("tank", 0, 0), enemy = started("tank", 30, 0);
		world.content = new Content() {
			@Override
			public SteeringAgent<?, ?> getAgent() {
				return player;
			}
		};
		Mover mover = new Mover(enemy);
		mover.activeHandle = new PathWalker(enemy, new ArrayList<>(List.of(new Vertex(0, 30))));
		// The path ends at (0, 30), 30 units from the player at the origin, so the Mover drops it
		// and sets active.
		mover.update();
		assertNull(mover.getActiveHandle());
		assertTrue(mover.active);

		PathWalker spent = new PathWalker(enemy, new ArrayList<>(List.of(new Vertex(0, 0))));
		// Anchored at the enemy's current point, this path counts as spent even though it ends at
		// the player.
		spent.anchor = Vertex.copyOf(enemy.getVelocity());
		mover.activeHandle = spent;
		mover.active = false;
		mover.update();
		assertNull(mover.getActiveHandle());
		assertTrue(mover.active);

		// A dead body finishes the task and lets go of the path it holds.
		boolean[] released = { false };
		mover.activeHandle = new PathWalker(enemy, new ArrayList<>()) {
			@Override
			public void release() {
				released[0] = true;
			}
		};
		enemy.life = 0;
		mover.update();
		assertTrue(mover.isFinished() && released[0]);
	}

	@Test
	public void pathWalkerTurnsThenMovesToEachPointAndStopsWhenItsBudgetRunsOut() {
		frame(0.1f);
		Projectile tank = started("tank", 0, 0);
		PathWalker walker = new PathWalker(tank, new ArrayList<>(List.of(new Vertex(5, 0), new Vertex(5, 5))));
		float x = 0;
		// Steps until the cursor leaves the first point, at most 100 times, recording x before
		// each step.
		for (int i = 0; i < 100 && walker.cursor == 0; i++) {
			x = tank.getVelocity().getX();
			assertTrue(walker.step());
		}
		// The step that passed the first point only turned towards the second.
		assertTrue(x > 3 && Math.abs(tank.getVelocity().getY()) < 0.01f);
		assertEquals(x, tank.getVelocity().getX(), 0);
		assertTrue(tank.getPosition().getZ() > 45 && tank.getPosition().getZ() < 90);
		// Every step hands back the pooled vectors it takes; only the anchor stays out.
		int out = Vertex.vertexStats.obtained - Vertex.vertexStats.released;
		for (int i = 0; i < 100 && walker.step(); i++);
		assertTrue(tank.getVelocity().getY() > 3);
		// The number of vectors still out is unchanged after the remaining steps.
		assertEquals(out, Vertex.vertexStats.obtained - Vertex.vertexStats.released);

		DesertAgent still = new DesertAgent("desert", new Scale(1));
		still.init();
		PathWalker stuck = new PathWalker(still, new ArrayList<>(List.of(new Vertex(40, 0))));
		// Counts the steps for which the stuck walker still reports progress.
		int steps = 0;
		while (steps < 100 && stuck.step()) steps++;
		// A 5 s budget at 0.1 s a step, with no move of 2 units.
		assertEquals(51, steps, 1);
	}

	@Test
	public void reloadPinsAtHundredAbortedTasksFinishAndDelayedActionsHide() {
		frame(0.2f);
		Projectile tank = started("tank", 0, 0);
		tank.setProgress(97);
		ReloadTask reload = new ReloadTask(tank);
		// At 0.2 s a frame, two updates take 97 past 100 and it is clamped there; a third update
		// leaves it at 100.
		reload.update();
		reload.update();
		assertEquals(100f, tank.getProgress(), 0);
		reload.update();
		assertEquals(100f, tank.getProgress(), 0);

		Scheduler scheduler = new Scheduler();
		TaskController controller = new TaskController();
		int[] runs = { 0 };
		BaseTask task = new BaseTask(controller) {
			@Override
			public void execute() {
				runs[0]++;
			}
		};
		TextLabel label = new TextLabel("hint");
		scheduler.add(task);
		scheduler.add(new DelayedAction(label, 1000));
		// Adding the task to the scheduler registers it with its controller as inProgress.
		assertEquals(TaskController.Status.inProgress, controller.statuses.get(task.getId()));
		// Six ticks run execute six times while the DelayedAction keeps the label visible.
		for (int i = 0; i < 6; i++) scheduler.tick();
		assertTrue(label.isVisible());
		assertEquals(6, runs[0]);
		controller.abortCode = 1;
		// With abortCode set, the next tick runs no execute, empties the scheduler, hides the
		// label and leaves the task uninitialized.
		scheduler.tick();
		assertFalse(label.isVisible());
		assertEquals(6, runs[0]);
		assertTrue(scheduler.tasks.isEmpty());
		assertFalse(task.isInitialized());
	}
}
