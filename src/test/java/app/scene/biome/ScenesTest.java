/*
 * Tests the orbiting camera of a Biome scene, its swap of the main agent, and a Landscape editor
 * that places one agent, then moves, copies, shifts and removes it. setUp builds the world with a
 * two-thread executor and a renderer, and tearDown shuts the executor down. pass() stands in for
 * one update: it runs everything queued, then one tick, so changes a scene posts take effect only
 * after it. camera() runs a pass and reads the value from the biome's first link.
 */
package app.scene.biome;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.math.geom.Corner;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.core.threading.graphics.Renderer;
import app.render.link.SlotLinkB.SlotValueB;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import render.mesh.DescriptionLoader;

@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

	World world;

	@Before
	public void setUp() throws Exception {
		world = EngineGlobals.setUp();
		ThreadingGlobals.executor = Executors.newFixedThreadPool(2);
		ThreadingGlobals.renderer = new Renderer();
	}

	@After
	public void tearDown() {
		ThreadingGlobals.executor.shutdown();
	}

	/**
	 * The queue is drained before the tick, so changes posted by scene calls are applied before
	 * the tick reads the scene.
	 */
	void pass() {
		for (Runnable r; (r = world.updater.queue.poll()) != null;) r.run();
		world.updater.tick.run();
	}

	static void assertAt(float x, float y, float z, Corner c) {
		assertEquals(x, c.getX(), 1e-4f);
		assertEquals(y, c.getY(), 1e-4f);
		assertEquals(z, c.getZ(), 1e-4f);
	}

	SlotValueB camera(Biome biome) {
		pass();
		// The value is the camera's view; end is the point looked at and start is where the eye
		// sits.
		return (SlotValueB) biome.links.get(0).getListener().get();
	}

	@Test
	public void biomeCameraOrbitsTheTank() {
		Biome biome = new Biome(new DescriptionLoader("tank"));
		world.setContentNow(biome);
		SlotValueB view = camera(biome);
		assertAt(0, 0, 0, view.end);
		double a = Math.toRadians(35);
		// The eye starts 8 units out at 35 degrees, at height 4, which is half the radius.
		assertAt(8 * (float) Math.cos(a), 8 * (float) Math.sin(a), 4, view.start);

		biome.rotate(-45);
		biome.adjustRadius(1);
		view = camera(biome);
		// Rotating by -45 from 35 gives -10, which wraps to 350; the radius grows to 9 and the
		// height to 4.5.
		assertEquals(350f, biome.angle, 1e-4f);
		a = Math.toRadians(350);
		assertAt(9 * (float) Math.cos(a), 9 * (float) Math.sin(a), 4.5f, view.start);

		Projectile old = biome.mainAgent;
		biome.changeAgent("tank");
		pass();
		// After the pass the old agent is no longer initialised and has left the scene's objects,
		// and the new agent is enabled and in them.
		assertFalse(old.isInitialized() || biome.getObjects().contains(old));
		assertNotSame(old, biome.mainAgent);
		assertTrue(biome.mainAgent.isEnabled() && biome.getObjects().contains(biome.mainAgent));
	}

	@Test
	public void orbitAngleWrapsAndRadiusStaysWithinFourToTen() {
		Biome biome = new Biome(new DescriptionLoader("tank"));
		biome.rotate(330);
		// 35 + 330 = 365, which wraps to 5.
		assertEquals(5f, biome.angle, 1e-4f);
		biome.adjustRadius(5);
		// 8 + 5 = 13 is clamped to 10, then 10 - 7 = 3 is clamped to 4.
		assertEquals(10f, biome.radius, 0);
		biome.adjustRadius(-7);
		assertEquals(4f, biome.radius, 0);
	}

	@Test
	public void editorLandscapeCreatesMovesCopiesRemovesAndTranslatesItsObject() {
		Landscape map = new Landscape();
		world.setContentNow(map);
		pass();
		Corner v = Corner.obtain(0, 0, 15);
		// Before any agent exists, moving, rebuilding and removing all throw IllegalStateException
		// with the same message.
		for (Runnable r : new Runnable[] { () -> map.moveAgent(v), map::rebuildAgent, map::removeAgent })
			assertEquals("object not created", assertThrows(IllegalStateException.class, r::run).getMessage());

		// An offset set before the agent is created is given to the new agent as its velocity.
		map.translate(Corner.obtain(2, 0, 0));
		map.createAgent("tank");
		pass();
		SteeringAgent<?, ?> placed = map.agent;
		assertTrue(placed instanceof Projectile && placed.isEnabled());
		assertAt(2, 0, 0, placed.getVelocity());
		map.moveAgent(v);
		assertAt(0, 0, 15, placed.getPosition());

		map.rebuildAgent();
		pass();
		SteeringAgent<?, ?> copy = map.agent;
		assertNotSame(placed, copy);
		// The rebuilt copy keeps the old position, and the first agent stays among the map's
		// objects.
		assertTrue(copy.isEnabled() && map.getObjects().contains(placed));
		assertAt(0, 0, 15, copy.getPosition());

		map.translate(Corner.obtain(1, 1, 0));
		assertAt(3, 1, 0, map.offset);
		assertAt(3, 1, 0, map.ground.getVelocity());
		assertAt(3, 1, 0, copy.getVelocity());
		// The extra shift adds up to (3, 1, 0) on the ground and the current copy, while the
		// earlier agent keeps (2, 0, 0).
		assertAt(2, 0, 0, placed.getVelocity());

		map.removeAgent();
		pass();
		assertFalse(copy.isInitialized() || map.getObjects().contains(copy) || map.hasAgent());
	}
}
