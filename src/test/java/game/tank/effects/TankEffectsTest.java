/*
 * Tests the tank's effects as its description slots and a game hand objects to them: the firing
 * burst and turret pose, the death effects and grey tint, the ground tile that follows the player,
 * and each enemy's path strip. setUp builds an initialised, enabled tank with no global renderer,
 * so only published buffer values are checked, not drawing. hitBy makes a shell fired by the given
 * enemy hit the tank; published reads the sprite state that a child slot's buffer source last
 * published. tearDown clears the world content that the tests set.
 */
package game.tank.effects;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertArrayEquals;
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
import app.path.walk.PathWalker;
import app.render.Renderer;
import app.render.pose.ColorQuadRenderer;
import app.render.pose.ParticleTrailEffect;
import app.render.pose.RandomParticleEffect;
import app.render.pose.TexturedSpriteRenderer;
import app.render.pose.TransformedRenderer;
import app.scene.biome.BiomeScene;
import app.tank.client.game.shared.core.base.gameplay.projectile.GroundAgent;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import render.mesh.PathMesh;
import scene.ResourceStore;

/**
 * The tank effects as the tank's description slots and the game hand them their objects.
 */
@RunWith(RobolectricTestRunner.class)
public class TankEffectsTest {
    private ResourceStore resources;
    private Projectile tank;

    @Before
    public void setUp() throws Exception {
        EngineGlobals.setUp();
        resources = ThreadingGlobals.assetsLoader;
        // With no frame renderer, render() and applyChanges() only publish buffer values, which
        // the tests read directly.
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
        // The shell's shooter is set before init, so the hit is credited to that enemy.
        shot.shooter = enemy;
        shot.init();
        shot.onContact(tank);
    }

    private TexturedSpriteRenderer.TexturedSpriteState published(int slot) {
        // Returns the value last published, so a swap or render must have run for it to reflect
        // new state.
        return (TexturedSpriteRenderer.TexturedSpriteState) tank.children.get(slot).getBufferSource().get();
    }

    @Test
    public void theShotTheTurretAndItsBurstPointTheSameWayWhateverTheHeading() {
        // Slot 1's buffer source is the fire spawner, which adds the burst when the tank launches.
        assertTrue(tank.children.get(1).getBufferSource() instanceof TankFireSpawner);
        Content game = new Content() {};
        ThreadingGlobals.world.content = game;
        tank.setVelocity(Corner.obtain(100, 0, 0));
        tank.setPositionXyz(0, 0, 180);
        tank.setAngle(93);
        // A full progress value lets launch() fire at once, queuing the shell on the game set as
        // content just above.
        tank.setProgress(100);
        tank.bullet = "shell";
        tank.launch();
        tank.render();
        tank.applyChanges();
        assertEquals(3, tank.children.size());
        RandomParticleEffect burst = (RandomParticleEffect) tank.children.get(2);
        // Launching adds the burst as a third child with a 400 ms duration.
        assertEquals(400f, burst.duration, 0f);
        Projectile shot = (Projectile) game.getPendingChanges().get(0).entity;
        // The shell's position carries the 93-degree heading in its z value.
        assertEquals(93f, shot.getPosition().getZ(), 0f);
        // The turret's rotation plus its offset gives the same heading after normalising.
        assertEquals(93f, Vertex.Angles.normalize(published(1).rotation.getZ() + published(1).offset.getZ()), 1e-3f);

        tank.render();
        TransformedRenderer.Pose aim = (TransformedRenderer.Pose) burst.getBufferSource().get();
        float radius = tank.child.getRadius();
        double way = Math.toRadians(93);
        assertEquals(93f, Vertex.Angles.normalize(aim.rotation.getZ()), 1e-3f);
        // The burst sits on a circle of the child's radius around the tank's (100, 0), at 93
        // degrees: x = 100 + r cos 93 and y = r sin 93.
        assertEquals(100f + radius * (float) Math.cos(way), aim.position.getX(), 1e-4f);
        assertEquals(radius * (float) Math.sin(way), aim.position.getY(), 1e-4f);
        assertEquals(-1f, aim.anchor.getX(), 0f);
        assertEquals(90f, aim.offset.getY(), 0f);
        // The turret's mesh was read for the anchor and handed back.
        assertEquals(0, resources.geometries.holders.get("tank").refCount);

        // Later binds replay the first pose.
        tank.setVelocity(Corner.obtain(300, 0, 0));
        // The burst's pose does not follow the new position or heading.
        tank.setAngle(0);
        tank.render();
        aim = (TransformedRenderer.Pose) burst.getBufferSource().get();
        assertEquals(100f + radius * (float) Math.cos(way), aim.position.getX(), 1e-4f);
        assertEquals(93f, Vertex.Angles.normalize(aim.rotation.getZ()), 1e-3f);
    }

    @Test
    public void deathSpawnsTheHitEffectsOnceAndTintsTheTankGrey() {
        Projectile enemy = new Projectile("tank");
        for (int i = 0; i < 3; i++) hitBy(enemy);
        tank.render();
        tank.applyChanges();
        // Three hits leave 25 life, with only the two starting children and an untinted red
        // channel.
        assertEquals(25f, tank.getLifeRemaining(), 0f);
        assertEquals(2, tank.children.size());
        assertEquals(1f, published(0).red, 0f);

        hitBy(enemy);
        tank.render();
        tank.applyChanges();
        // The fourth hit kills the tank and adds a burst and a trail as children 2 and 3.
        assertEquals(4, tank.children.size());
        assertTrue(tank.children.get(2) instanceof RandomParticleEffect);
        assertTrue(tank.children.get(3) instanceof ParticleTrailEffect);
        // Death tints the hull's red and the turret's blue to 0.2.
        assertEquals(0.2f, published(0).red, 0f);
        assertEquals(0.2f, published(1).blue, 0f);

        hitBy(enemy);
        tank.postEvent("GameObject_Hit");
        tank.render();
        tank.applyChanges();
        // A further hit and a posted hit event add no more effects, so the death effects are
        // spawned once.
        assertEquals(4, tank.children.size());
    }

    @Test
    public void groundFollowsThePlayerTileByTileAndEachEnemyShowsThePathItWalks() {
        BiomeScene game = new BiomeScene("tank", "shell");
        ThreadingGlobals.world.content = game;
        // The ground is the entity of the scene's first pending change.
        GroundAgent ground = (GroundAgent) game.getPendingChanges().get(0).entity;
        ground.applyChanges();
        GridPositionSystem tile = (GridPositionSystem) ground.children.get(0).getBufferSource();
        game.player.setVelocity(Corner.obtain(-30, -10, 0));
        // Each swap reads the player's current position: (-30, -10) snaps to (-25, -25) and (30,
        // 10) to (25, 25), which fits tiles 50 wide whose centre sits at the tile's midpoint, with
        // z held at -0.1.
        tile.swap();
        assertEquals(new Corner(-25, -25, -0.1f, 1), tile.get().position);
        game.player.setVelocity(Corner.obtain(30, 10, 0));
        tile.swap();
        assertEquals(new Corner(25, 25, -0.1f, 1), tile.get().position);

        for (Projectile enemy : game.enemies) {
            enemy.init();
            enemy.applyChanges();
            Renderer quad = enemy.children.get(2);
            WalkerPathSystem path = (WalkerPathSystem) quad.getBufferSource();
            // Each enemy's path system is tied to a task in the game scheduler whose body is that
            // enemy.
            assertTrue(game.scheduler.tasks.contains(path.ownerTank) && path.ownerTank.body == enemy);
            path.swap();
            // With no walker set, the swap hides the quad.
            assertFalse(quad.isVisible());
            path.ownerTank.activeHandle = new PathWalker(enemy, new ArrayList<>(Arrays.asList(new Vertex(0, 0), new Vertex(50, 0))));
            path.swap();
            assertTrue(quad.isVisible());
            ColorQuadRenderer.ColorQuadState shown = path.get();
            // The two path points are raised to z 0.5.
            assertEquals(Arrays.asList(new Corner(0, 0, 0.5f, 1), new Corner(50, 0, 0.5f, 1)), shown.points);
            // The path's mesh is a strip half a unit wide along it: two triangles.
            float[] strip = new float[18];
            new PathMesh(shown.points).build().data.get(strip);
            // Six vertices of three floats each: the strip runs from x 0 to 50 with y at plus and
            // minus 0.25, making two triangles.
            assertArrayEquals(new float[]{0, .25f, .5f, 0, -.25f, .5f, 50, -.25f, .5f, 0, .25f, .5f, 50, -.25f, .5f, 50, .25f, .5f}, strip, 1e-6f);
            assertEquals(new Corner(1, 1, 0, 1), shown.color);
            // A dead enemy hides its path on the next swap even though its walker is still set.
            enemy.life = 0;
            path.swap();
            assertFalse(quad.isVisible());
        }
    }
}
