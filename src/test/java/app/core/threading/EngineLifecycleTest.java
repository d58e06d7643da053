/*
 * Tests the World update loop and the object lifecycle in three ways: a live updater thread
 * swapping content and screen, passes run by hand that show when entities join, update and leave,
 * and ObjectGroup and BindableContainer admitting and carrying their children. Each test gets a
 * new World and ContactSolver in ThreadingGlobals with no renderer. tearDown stops the updater so
 * no loop thread outlives a test.
 */
package app.core.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.collision.mtv.ContactSolver;
import app.core.threading.screen.Screen;

public class EngineLifecycleTest {

	/**
	 * Counts onUpdate calls; it is volatile because the updater thread writes it while the test
	 * thread polls it in await.
	 */
	static class Counter extends Entity {
		volatile int updates;

		@Override
		public void onUpdate() {
			updates++;
		}
	}

	/**
	 * A Screen whose applyChanges does nothing, so only its init and enable flags are observed.
	 */
	static class Shown extends Item implements Screen {
		@Override
		public void applyChanges() {
		}
	}

	World world;

	@Before
	public void setUp() {
		ThreadingGlobals.world = world = new World();
		ThreadingGlobals.contactSolver = new ContactSolver();
		ThreadingGlobals.renderer = null;
	}

	@After
	public void tearDown() {
		world.stopUpdater();
	}

	/**
	 * Polls up to 10000 times with 1 ms sleeps, about ten seconds, then asserts the condition so
	 * that a timeout fails the test instead of hanging it.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 10000 && !done.getAsBoolean(); i++) Thread.sleep(1);
		assertTrue(done.getAsBoolean());
	}

	// One pass of the loop, as its thread runs it: the posted runnables, then the tick.
	void pass() {
		for (Runnable r; (r = world.updater.queue.poll()) != null;) r.run();
		world.updater.tick.run();
	}

	@Test
	public void runningLoopSwapsContentAndScreen() throws Exception {
		Counter first = new Counter(), second = new Counter();
		Content one = new Content() {}, two = new Content() {};
		one.addObject(first);
		two.addObject(second);
		Shown a = new Shown(), b = new Shown();
		world.startUpdater();
		world.setContentNow(one);
		world.setScreenNow(a);
		await(() -> first.updates > 0);
		assertTrue(one.isEnabled() && a.isEnabled());
		// reset is refused while the loop thread is running.
		assertThrows(IllegalStateException.class, world::reset);

		world.setContentNow(two);
		world.setScreenNow(b);
		await(() -> second.updates > 0);
		world.stopUpdater();
		// The swap tore down the replaced content, its entity and the old screen, and that entity
		// has left world.objects.
		assertFalse(one.isInitialized() || first.isInitialized() || a.isInitialized());
		assertTrue(two.isEnabled() && b.isEnabled());
		assertFalse(world.objects.contains(first));
		assertTrue(world.objects.contains(second));

		// Once the loop has stopped, reset tears down the current content, its entity and the
		// screen.
		world.reset();
		assertFalse(two.isInitialized() || second.isInitialized() || b.isInitialized());
	}

	@Test
	public void entitiesJoinAndLeaveAtTheEndOfTheNextPass() throws Exception {
		Counter e = new Counter();
		e.init();
		e.enable();
		// init and enable only queue the entity to join; it is not in objects yet.
		assertFalse(world.objects.contains(e));
		pass();
		assertTrue(world.objects.contains(e));
		// The entity joined at the end of the first pass, after that pass's updates had run, so
		// its first update comes on the next pass.
		assertEquals(0, e.updates);
		pass();
		assertEquals(1, e.updates);

		e.disable();
		// disable is also deferred to the end of the next pass, and that pass does not update the
		// entity again.
		assertTrue(world.objects.contains(e));
		pass();
		assertFalse(world.objects.contains(e));
		assertEquals(1, e.updates);

		// The timer that each pass ticks reads the time since its previous tick in seconds.
		DeltaTimer.tick();
		Thread.sleep(20);
		float seconds = DeltaTimer.tick();
		assertTrue(seconds >= 0.02f && seconds < 1f);
	}

	@Test
	public void childrenJoinFreshAndFollowTheirParent() {
		ObjectGroup<Item> group = new ObjectGroup<>();
		BindableContainer<Content> container = new BindableContainer<>();
		group.init();
		group.enable();
		container.init();
		Item used = new Item() {};
		used.init();
		// Both parents reject a child that is already initialized; children must join fresh.
		assertThrows(IllegalArgumentException.class, () -> group.add(used));
		assertThrows(IllegalArgumentException.class, () -> container.addChild(new Content() {{ init(); }}));

		Item item = new Item() {};
		Content child = new Content() {};
		group.add(item);
		container.addChild(child);
		assertTrue(item.isEnabled());
		// The container is initialized but not enabled, so the child it takes is initialized and
		// stays disabled until the container's enable.
		assertTrue(child.isInitialized() && !child.isEnabled());
		container.enable();
		assertTrue(child.isEnabled());

		group.remove(item);
		container.disable();
		container.removeChild(child);
		// Removing a child, or disabling its parent and then removing it, leaves the child
		// uninitialized and out of its parent's list.
		assertFalse(item.isInitialized() || child.isInitialized() || group.objects.contains(item) || container.items.contains(child));
	}
}
