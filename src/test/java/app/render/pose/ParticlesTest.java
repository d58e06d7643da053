/*
 * Checks how a particle buffer stamps particles in time and wraps round, and how two particle
 * effects attached to a tank run out and let go of what they hold. The before and after steps
 * share one set-up: engine globals, a new frame renderer installed as the global one, the GL flag
 * off and the shader cache set up. Time moves only through DeltaTimer.delta, in nanoseconds, which
 * update() and onDrawFrame read. tearDown clears the renderer and sets delta back to zero so that
 * one test's step does not carry into the next.
 */
package app.render.pose;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

import app.core.threading.DeltaTimer;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import render.mesh.RandomSphereMesh;
import app.render.shader.ShaderCache;
import app.render.widget.ViewBinder;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import scene.ResourceStore;

/**
 * Particle stamping, and the two effects running out as a tank's children in the frame renderer
 * (no GL surface: ThreadingGlobals.enabled stays false).
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {
    private ResourceStore resources;
    private app.core.threading.graphics.Renderer frames;

    @Before
    public void setUp() throws Exception {
        EngineGlobals.setUp();
        resources = ThreadingGlobals.assetsLoader;
        ThreadingGlobals.renderer = frames = new app.core.threading.graphics.Renderer();
        // Set after the renderer is built, so the frame renderer skips its GL handle checks for
        // the whole test.
        ThreadingGlobals.enabled = false;
        ShaderCache.init();
    }

    @After
    public void tearDown() {
        ThreadingGlobals.renderer = null;
        // Resetting delta here matters because both tests set it and the value is static.
        DeltaTimer.delta = 0;
    }

    @Test
    public void particlesAreStampedPerSpacingAndWrap() {
        // Three slots, each four floats wide: three position floats, then the time at which the
        // particle was stamped.
        ParticleSystem trail = new ParticleSystem(3, 10f, 5f, 30f);
        FloatBuffer buffer = trail.getBuffer();
        for (int i = 0; i < 3; i++) {
            float x = buffer.get(i * 4), y = buffer.get(i * 4 + 1), z = buffer.get(i * 4 + 2);
            float distance = (float) Math.sqrt(x * x + y * y + z * z);
            // Every starting particle is expected to lie between 3.5 and 5 units from the origin,
            // with 1e-4 of slack for float rounding at both ends.
            assertTrue(distance >= 3.5f - 1e-4f && distance <= 5f + 1e-4f);
        }
        // 25 ms per update gives 25 units of elapsed time, and particles are stamped every 10
        // units: 10 and 20 go into slots 0 and 1, so the next write is slot 2.
        DeltaTimer.delta = 25_000_000L;
        trail.update();
        assertEquals(2, trail.writeIndex);
        // Index 3 is the fourth float of slot 0 (0 * 4 + 3), which holds its stamp time; index 7
        // is the same float for slot 1.
        assertEquals(10f, buffer.get(3), 0f);
        assertEquals(20f, buffer.get(7), 0f);
        trail.update();
        // 30 and 40 fill the last slot and wrap to the first; 50 lands in the second.
        assertEquals(2, trail.writeIndex);
        assertEquals(40f, buffer.get(3), 0f);
        assertEquals(50f, buffer.get(7), 0f);
        // Index 11 is slot 2's stamp time, so 30 took the last slot before 40 wrapped to slot 0.
        assertEquals(30f, buffer.get(11), 0f);
        // Elapsed time is the sum of both 25 ms steps.
        assertEquals(50f, trail.getElapsedTime(), 0f);
    }

    @Test
    public void effectsFinishAfterTheirDurationAndLeave() {
        // The tank is initialised before the effects are bound to it, so their ViewBinder can read
        // its pose.
        Projectile tank = new Projectile("tank");
        tank.init();
        int[] ends = {0, 0};
        // Both subclasses count their own endings in ends and still call super, so the normal
        // finishing and detaching still happen.
        RandomParticleEffect burst = new RandomParticleEffect(new ViewBinder<TransformedRenderer.Pose, Projectile>(tank, TransformedRenderer.Pose.class, null)) {
            @Override
            public void onFinished() {
                ends[0]++;
                super.onFinished();
            }
        }.setDuration(500f);
        ParticleTrailEffect trail = new ParticleTrailEffect(new ViewBinder<TransformedRenderer.Pose, Projectile>(tank, TransformedRenderer.Pose.class, null)) {
            @Override
            public void onFinished() {
                ends[1]++;
                super.onFinished();
            }
        }.setDuration(700f);
        // Adding the children, then enable, applyChanges and render, takes the tank through the
        // same steps a game uses to hand its renderers to the frame renderer.
        tank.addChild(burst);
        tank.addChild(trail);
        tank.enable();
        tank.applyChanges();
        tank.render();
        // At 200 ms per frame the 500 ms burst ends on frame 3 (600 >= 500) and the 700 ms trail
        // ends on frame 4 (800 >= 700).
        DeltaTimer.delta = 200_000_000L;

        int particle = 0;
        for (int frame = 1; frame <= 4; frame++) {
            frames.onDrawFrame(null);
            assertEquals(frame >= 3, burst.isFinished());
            assertEquals(frame >= 4, trail.isFinished());
            // The count is sampled on frame 1, while both effects still hold the shared "particle"
            // texture, so it is 2.
            if (frame == 1) particle = resources.textures.holders.get("particle").refCount;
        }
        assertEquals(2, particle);
        // The burst's clock stops at the frame on which it finished (600), even though one more
        // frame ran after it.
        assertEquals(600f, burst.time, 0f);
        assertFalse(burst.attached || trail.attached);
        assertEquals(0, resources.textures.holders.get("particle").refCount);
        // The burst's sphere mesh is looked up by the name a new mesh of the same size reports,
        // and nothing holds it anymore.
        assertEquals(0, RenderersTest.refs(resources.geometries, new RandomSphereMesh(burst.size).getName()));
        tank.applyChanges();
        // The finished effects have left the frame renderer but are still the tank's children.
        assertEquals(2, tank.children.size());

        // Initialized again, each effect runs its whole duration once more and ends once more.
        burst.onAttach();
        trail.onAttach();
        for (int frame = 1; frame <= 4; frame++) {
            // Each effect's layer shader is selected before it draws; onAttach has already
            // restarted the clocks, so each one's onFinished runs a second time on the same frame
            // as before.
            ShaderCache.select(burst.getLayerType());
            burst.draw(frames.context);
            ShaderCache.select(trail.getLayerType());
            trail.draw(frames.context);
            assertEquals(frame >= 3 ? 2 : 1, ends[0]);
            assertEquals(frame >= 4 ? 2 : 1, ends[1]);
        }
    }
}
