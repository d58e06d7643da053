/*
 * Tests, under Robolectric, the ResourceStore that counts references to loaded geometry, and the
 * registry and ReflectiveFactory that build components from a name and arguments. setUp reruns
 * EngineGlobals.setUp, takes the store and registry it leaves in ThreadingGlobals, and clears the
 * renderer. The tests cover sharing and releasing one model, over-release, the tank model's
 * contents, sphere radii and constructor choice.
 */
package scene;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;
import java.security.InvalidParameterException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.math.geom.Corner;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.gl.resource.Edge;
import app.gl.resource.GlBuffer;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import base.Toggles;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import factory.ComponentRegistry;
import factory.ReflectiveFactory;
import render.mesh.AssetModelLoader;
import render.mesh.MeshData;
import render.mesh.RandomSphereMesh;
import render.mesh.RawMeshLoader;

@RunWith(RobolectricTestRunner.class)
public class ResourcesAndFactoriesTest {

	ResourceStore resources;
	ComponentRegistry registry;

	@Before
	public void setUp() throws Exception {
		EngineGlobals.setUp();
		resources = ThreadingGlobals.assetsLoader;
		registry = ThreadingGlobals.registry;
		ThreadingGlobals.renderer = null;
	}

	/**
	 * Checks a corner's three coordinates, each within 1e-6.
	 */
	static void assertAt(float x, float y, float z, Corner c) {
		assertEquals(x, c.getX(), 1e-6f);
		assertEquals(y, c.getY(), 1e-6f);
		assertEquals(z, c.getZ(), 1e-6f);
	}

	@Test
	public void agentsShareEachResourceAndReleaseItToZero() {
		// One agent is built directly and one by name through the registry; after init both point
		// at the same skeleton, so the tank entry counts two references.
		SteeringAgent<?, ?> a = new Projectile("tank"), b = registry.createView("tank");
		a.init();
		b.init();
		assertSame(a.child.skeleton, b.child.skeleton);
		assertEquals(2, resources.descriptions.holders.get("tank").refCount);
		assertTrue(resources.describe().contains("PhGeometry: 1 loaded, 2 refs\n"));
		// Disposing both drops the count to zero but leaves the geometry loaded until releaseAll
		// empties the store.
		a.dispose();
		b.dispose();
		assertEquals(0, resources.descriptions.holders.get("tank").refCount);
		assertTrue(resources.describe().contains("PhGeometry: 1 loaded, 0 refs\n"));
		resources.releaseAll();
		assertEquals(0, resources.countResources());
	}

	@Test
	public void releasingMoreThanAcquiredThrows() {
		Edge model = resources.getPhGeometry(new AssetModelLoader("tank"));
		// One get takes one reference, so the first release reaches zero and the second would go
		// below it and throws.
		resources.releasePhGeometry(model);
		assertEquals("reference counter < 0",
				assertThrows(IllegalStateException.class, () -> resources.releasePhGeometry(model)).getMessage());
	}

	@Test
	public void shippedModelsLoadWithTheirPoseAndRadius() {
		Edge hull = resources.getPhGeometry(new AssetModelLoader("tank"));
		assertEquals(8, hull.inputs.size());
		assertEquals(6, hull.outputs.size());
		// The placeholder hull keeps no offset or turn of its own.
		assertAt(0, 0, 0, hull.source);
		assertAt(0, 0, 0, hull.target);
		// The radius must be sqrt(2.49), about 1.578, to within 1e-5.
		assertEquals((float) Math.sqrt(2.49), hull.weight, 1e-5f);

		GlBuffer mesh = resources.getGeometry(new RawMeshLoader("tank"));
		assertEquals(36, mesh.getCount());
		assertAt(-1, -0.7f, 0, mesh.getPrimary());
		assertAt(1, 0.7f, 1, mesh.getSecondary());
	}

	@Test
	public void sphereParticlesKeepClearOfTheCentre() {
		MeshData sphere = new RandomSphereMesh(30).build();
		FloatBuffer data = sphere.data;
		// Each particle's x, y and z sit at 3i, 3i+1 and 3i+2, and its distance from the origin
		// must lie in [0.2, 1) with 1e-4 slack.
		for (int i = 0; i < sphere.count; i++) {
			double r = Math.sqrt(Math.pow(data.get(3 * i), 2) + Math.pow(data.get(3 * i + 1), 2) + Math.pow(data.get(3 * i + 2), 2));
			assertTrue(r >= 0.2 - 1e-4 && r < 1 + 1e-4);
		}
	}

	@Test
	public void factoryTakesTheMatchingConstructorWithMostParameters() {
		Toggles flags = new Toggles();
		// The registry passes the flags to the built component, which hands back the very same
		// object.
		assertSame(flags, registry.createViewWith("tank", flags).getProperties());
		ReflectiveFactory<Projectile> tanks = new ReflectiveFactory<>(Projectile.class);
		assertEquals("tank", tanks.newInstance("tank").name);
		// A lone Toggles argument makes the factory throw a RuntimeException whose cause is
		// InvalidParameterException, while the name alone builds a tank.
		RuntimeException none = assertThrows(RuntimeException.class, () -> tanks.newInstance(flags));
		assertTrue(none.getCause() instanceof InvalidParameterException);
	}
}
