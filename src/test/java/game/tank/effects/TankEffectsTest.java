package game.tank.effects;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.Content;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.game.unit.Mover;
import app.path.walk.PathWalker;
import app.render.Renderer;
import app.render.pose.ColorQuadRenderer;
import app.render.pose.ParticleTrailEffect;
import app.render.pose.RandomParticleEffect;
import app.render.pose.TexturedSpriteRenderer;
import app.render.pose.TransformedRenderer;
import app.tank.client.game.shared.core.base.gameplay.projectile.Context2;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import data.Slot;
import scene.Scene;

/**
 * The tank effects as the tank's description slots and the game hand them their objects.
 */
@RunWith(RobolectricTestRunner.class)
public class TankEffectsTest {
    private Scene scene;
    private Projectile tank;

    @Before
    public void setUp() throws Exception {
        EngineGlobals.setUp();
        scene = ThreadingGlobals.assetsLoader;
        ThreadingGlobals.renderer = null;
        tank = new Projectile("tank");
        tank.init();
        tank.enable();
        tank.applyChanges();
    }

    @After
    public void tearDown() {
        ThreadingGlobals.world.content = null;
    }

    private void hitBy(Projectile enemy) {
        Projectile shot = new Projectile("shell");
        shot.shooter = enemy;
        shot.init();
        shot.onContact(tank);
    }

    private TexturedSpriteRenderer.TexturedSpriteState published(int slot) {
        return (TexturedSpriteRenderer.TexturedSpriteState) tank.children.get(slot).getBufferSource().get();
    }

    @Test
    public void fireSpawnsABurstAimedOnceFromTheTurret() {
        assertTrue(tank.children.get(1).getBufferSource() instanceof TankFireSpawner);
        tank.setVelocity(Corner.obtain(100, 0, 0));
        tank.setAngle(90);
        tank.setProgress(100);
        tank.launch();
        tank.render();
        tank.applyChanges();
        assertEquals(3, tank.children.size());
        RandomParticleEffect burst = (RandomParticleEffect) tank.children.get(2);
        assertEquals(400f, burst.duration, 0f);
        assertEquals(90f, published(1).offset.getZ(), 0f);

        tank.render();
        TransformedRenderer.Pose aim = (TransformedRenderer.Pose) burst.getBufferSource().get();
        float radius = tank.child.getRadius();
        assertEquals(90f, aim.rotation.getZ(), 0f);
        assertEquals(100f, aim.position.getX(), 1e-4f);
        assertEquals(radius, aim.position.getY(), 1e-4f);
        assertEquals(-1f, aim.anchor.getX(), 0f);
        assertEquals(90f, aim.offset.getY(), 0f);
        // The turret's mesh was read for the anchor and handed back.
        assertEquals(0, scene.geometries.holders.get("tank").refCount);

        // Later binds replay the first pose.
        tank.setVelocity(Corner.obtain(300, 0, 0));
        tank.setAngle(0);
        tank.render();
        aim = (TransformedRenderer.Pose) burst.getBufferSource().get();
        assertEquals(100f, aim.position.getX(), 1e-4f);
        assertEquals(90f, aim.rotation.getZ(), 0f);
    }

    @Test
    public void deathSpawnsTheHitEffectsOnceAndTintsTheTankGrey() {
        Projectile enemy = new Projectile("tank");
        for (int i = 0; i < 3; i++) hitBy(enemy);
        tank.render();
        tank.applyChanges();
        assertEquals(25f, tank.getLifeRemaining(), 0f);
        assertEquals(2, tank.children.size());
        assertEquals(1f, published(0).red, 0f);

        hitBy(enemy);
        tank.render();
        tank.applyChanges();
        assertEquals(4, tank.children.size());
        assertTrue(tank.children.get(2) instanceof RandomParticleEffect);
        assertTrue(tank.children.get(3) instanceof ParticleTrailEffect);
        assertEquals(0.2f, published(0).red, 0f);
        assertEquals(0.2f, published(1).blue, 0f);

        hitBy(enemy);
        tank.postEvent("GameObject_Hit");
        tank.render();
        tank.applyChanges();
        assertEquals(4, tank.children.size());
    }

    @Test
    public void groundSnapsToTileCentresAndPathShowsWhileTheTankFollowsOne() {
        final Projectile[] player = {null};
        ThreadingGlobals.world.content = new Content() {
            @Override
            public Projectile getAgent() {
                return player[0];
            }
        };
        Context2 ground = new Context2("sandLand");
        GridPositionSystem tile = (GridPositionSystem) ThreadingGlobals.registry.createWidget("GridPositionSystem", ground, new Slot(0, "", null, ""));
        ground.setVelocity(Corner.obtain(120, -120, 0));
        tile.swap();
        assertEquals(new Corner(125, -125, -0.1f, 1), tile.get().position);
        player[0] = tank;
        tank.setVelocity(Corner.obtain(30, 70, 0));
        tile.swap();
        assertEquals(new Corner(25, 75, -0.1f, 1), tile.get().position);

        Mover mover = new Mover(tank);
        GroupSyncSystem path = new GroupSyncSystem(tank, mover);
        Renderer quad = ThreadingGlobals.registry.createAdapter("ColorQuadRenderer", path);
        path.swap();
        assertFalse(quad.isVisible());
        mover.activeHandle = new PathWalker(tank, new ArrayList<>(Arrays.asList(new Vertex(0, 0), new Vertex(50, 0))));
        path.swap();
        assertTrue(quad.isVisible());
        ColorQuadRenderer.ColorQuadState shown = path.get();
        assertEquals(Arrays.asList(new Corner(0, 0, 0.5f, 1), new Corner(50, 0, 0.5f, 1)), shown.children);
        assertEquals(new Corner(1, 1, 0, 1), shown.shader);
        tank.life = 0;
        path.swap();
        assertFalse(quad.isVisible());
    }
}
