/*
 * Robolectric tests of tank contact and geometry against a fresh world from EngineGlobals.setUp,
 * with a two-thread executor. pass drains the updater's queue and then runs one tick, which is how
 * content changes and contact solving happen in order. The tests cover contact pairing and the
 * equal push-apart, the convex hull built from a tank's bone, ObstacleCache distance queries,
 * square ConvexPolygon metrics with MtvResult separation, and line-of-sight blocking in
 * OverlapTester.
 */
package app.collision.mtv;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.math.geom.Corner;
import app.core.math.geom.Support;
import app.core.math.geom.Vertex;
import app.core.threading.Content;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.path.walk.ObstacleCache;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;

@RunWith(RobolectricTestRunner.class)
public class CollisionTest {

	/**
	 * Records every agent passed to onContact. The x given is handed to setVelocity, and the tests
	 * read a tank's place along X back from getVelocity().getX().
	 */
	static class Tank extends Projectile {
		final List<SteeringAgent<?, ?>> touched = new ArrayList<>();

		Tank(float x) {
			super("tank");
			Corner at = Corner.obtain(x, 0, 0);
			setVelocity(at);
			setPositionXyz(0, 0, 0);
		}

		@Override
		public void onContact(SteeringAgent<?, ?> other) {
			touched.add(other);
		}
	}

	World world;

	@Before
	public void setUp() throws Exception {
		world = EngineGlobals.setUp();
		// The renderer is set to null, so the world's updates run with nothing drawing them.
		ThreadingGlobals.executor = Executors.newFixedThreadPool(2);
		ThreadingGlobals.renderer = null;
	}

	@After
	public void tearDown() {
		// Shutting down the executor keeps its two threads from outliving the test.
		ThreadingGlobals.executor.shutdown();
	}

	void pass() {
		// Queued work runs before the tick, so a change such as setContentNow is applied in the
		// same pass.
		for (Runnable r; (r = world.updater.queue.poll()) != null;) r.run();
		world.updater.tick.run();
	}

	static Tank started(float x) {
		Tank t = new Tank(x);
		// init, enable and syncChild prepare the tank's child, which findPairs, the hull and the
		// caches below read from.
		t.init();
		t.enable();
		t.syncChild();
		return t;
	}

	@Test
	public void overlappingTanksInTheContentArePairedOnceAndPushedApartEvenly() {
		// The tanks sit at 0 and 1.5 along X, so boxes 2 wide reach -1..1 and 0.5..2.5 and overlap
		// by 0.5.
		Tank a = new Tank(0), b = new Tank(1.5f);
		Content content = new Content() {};
		content.addObject(a);
		content.addObject(b);
		world.setContentNow(content);
		pass();
		// Bodies are checked in the pass after they move.
		a.setPositionXyz(0, 0, 0);
		b.setPositionXyz(0, 0, 0);
		pass();
		assertEquals(List.of(b), a.touched);
		assertEquals(List.of(a), b.touched);
		// The 1.5 is b's starting X, subtracted so pushB is only the push; equal and opposite
		// pushes mean pushB equals -pushA.
		float pushA = a.getVelocity().getX(), pushB = b.getVelocity().getX() - 1.5f;
		assertEquals(-pushA, pushB, 1e-4f);
		// The boxes, 2 wide, overlap by 0.5: each moves 0.25 away along X.
		assertEquals(0.25f, pushB, 0.02f);
	}

	@Test
	public void separatedOrDistantTanksAreNotPaired() {
		Tank a = started(0), near = started(2.5f), far = started(10);
		List<SteeringAgent<?, ?>> all = List.of(a, near, far);
		// With tanks at 0, 2.5 and 10, a yields exactly one candidate pair among the three.
		assertEquals(1, ContactSolver.findPairs(List.of(a), all).size());
		ThreadingGlobals.contactSolver.solve(all);
		assertTrue(a.touched.isEmpty() && near.touched.isEmpty());
		// A moved body that pairs with none is not kept for later steps.
		far.setPositionXyz(0, 0, 0);
		ThreadingGlobals.contactSolver.solve(all);
		// bodies is the solver's store of moved bodies; it stays empty because far pairs with
		// nothing even after moving.
		assertTrue(ThreadingGlobals.contactSolver.bodies.isEmpty());
	}

	@Test
	public void hullOfABoneAndBiomeCacheQueries() {
		Tank t = started(3);
		ConvexPolygon hull = new ConvexPolygon(t.child, new Support());
		ArrayList<Vertex> points = hull.getNeighbors();
		// A box yields from 4 to 8 distinct hull points, depending on its supports.
		assertTrue(points.size() >= 4 && points.size() <= 8);
		Vertex centre = hull.getCentroid();
		// Every point of the bone, drawn a little towards the centre, lies inside the hull.
		for (Corner c : t.child.getTailPoints()) {
			Vertex v = new Support().getSupport(c);
			// Each point is moved 1% toward the centre, so the check does not depend on how points
			// exactly on the edge are judged.
			assertTrue(hull.isFeasible(new Vertex(v.x * 0.99f + centre.x * 0.01f, v.y * 0.99f + centre.y * 0.01f)));
		}
		// The box is 2 wide, so 1.5 along X from its centre lies outside it.
		assertFalse(hull.isFeasible(new Vertex(centre.x + 1.5f, centre.y)));
		// The box is centred on the tank.
		assertEquals(3f, centre.getX(), 0.05f);
		assertEquals(0f, centre.getY(), 0.05f);

		ObstacleCache cache = ObstacleCache.create(t);
		// (3.2, 0.4) lies inside the box around (3, 0), while (8, 0) is about 4 units beyond its
		// edge.
		assertTrue(cache.isCloserThan(new Vertex(3.2f, 0.4f), 1));
		assertFalse(cache.isCloserThan(new Vertex(8, 0), 1));
		t.getProperties().setVisible(true);
		// Once the tank is marked visible, create returns null instead of a cache.
		assertEquals(null, ObstacleCache.create(t));
	}

	@Test
	public void squareCentroidFeasibilityPlacementDistanceAndSeparation() {
		ArrayList<Vertex> square = new ArrayList<>(List.of(new Vertex(0, 0), new Vertex(2, 0), new Vertex(2, 2), new Vertex(0, 2)));
		// A square from (0,0) to (2,2), so its centroid is (1,1).
		ConvexPolygon p = new ConvexPolygon(square);
		assertEquals(new Vertex(1, 1), p.getCentroid());
		assertTrue(p.isFeasible(new Vertex(1.5f, 0.5f)));
		assertFalse(p.isFeasible(new Vertex(2.2f, 1)));
		assertFalse(p.isFeasible(new Vertex(5, 1)));
		// (3,1) is 1 from the right edge, and (3,3) is sqrt(2) from the corner (2,2).
		assertEquals(1f, p.minDistanceTo(new Vertex(3, 1)), 1e-5f);
		assertEquals((float) Math.sqrt(2), p.minDistanceTo(new Vertex(3, 3)), 1e-5f);
		// The distance of 1 to (3,1) falls below 1.5 but not below 0.5.
		assertTrue(p.isCloserThan(new Vertex(3, 1), 1.5f));
		assertFalse(p.isCloserThan(new Vertex(3, 1), 0.5f));
		assertFalse(p.isCloserThan(new Vertex(9, 1), 1.5f));

		// Squares overlapping in both axes have a separation vector; squares apart have none.
		ArrayList<Vertex> overlapping = new ArrayList<>(List.of(new Vertex(1, 1), new Vertex(3, 1), new Vertex(3, 3), new Vertex(1, 3)));
		ArrayList<Vertex> apart = new ArrayList<>(List.of(new Vertex(5, 0), new Vertex(7, 0), new Vertex(7, 2), new Vertex(5, 2)));
		// The second square spans 1..3 on both axes, so it overlaps the first over 1..2 on each;
		// the third starts at X=5, leaving a gap of 3.
		assertTrue(new MtvResult(square, overlapping).isFound());
		assertFalse(new MtvResult(square, apart).isFound());
	}

	@Test
	public void onlyATankOnTheLineBetweenTwoOthersBlocksIt() {
		Tank a = started(0), b = started(10), mid = started(5);
		Content content = new Content() {};
		// Objects are added and the content assigned directly, so no pass is needed before
		// testing.
		content.objects.addAll(List.of(a, b, mid));
		world.content = content;
		// mid at X=5 lies between a at 0 and b at 10, so the pair counts as overlapping.
		assertTrue(new OverlapTester(a, b).isOverlapping());
		// Moving mid to (5, 5) and syncing its child takes it off the line, so the pair no longer
		// overlaps.
		mid.setVelocity(Corner.obtain(5, 5, 0));
		mid.syncChild();
		assertFalse(new OverlapTester(a, b).isOverlapping());
	}
}
