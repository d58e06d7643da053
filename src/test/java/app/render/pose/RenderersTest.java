/*
 * Tests the reference counts and matrices of every renderer that a UI screen with a button, a
 * ground, a path-walking enemy and a launched shell hand to the frame renderer. The shared set-up
 * installs engine globals, a new frame renderer as the global one, turns the GL flag off and sets
 * up the shader cache; tearDown clears the global renderer. The two refs helpers read ResourceList
 * holders by name or in total, and the other files' tests use them too. The test draws frames,
 * checks what is held, changes one pose to see the model matrix recompute, then disables
 * everything and expects every count to fall to zero.
 */
package app.render.pose;

import app.core.threading.EngineGlobals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.Entity;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.path.walk.PathWalker;
import app.render.shader.ShaderCache;
import app.scene.biome.BiomeScene;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import game.tank.effects.WalkerPathSystem;
import scene.ResourceHolder;
import scene.ResourceList;
import scene.ResourceStore;

/**
 * The renderers as a screen, a button and a game's objects hand them to the frame renderer. No GL surface is
 * created under Robolectric, so ThreadingGlobals.enabled stays false and the handle checks are
 * skipped; Robolectric answers the GLES20 calls (shader status, texture names) and no-ops the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderersTest {
    private ResourceStore resources;
    private app.core.threading.graphics.Renderer frames;

    @Before
    public void setUp() throws Exception {
        EngineGlobals.setUp();
        resources = ThreadingGlobals.assetsLoader;
        ThreadingGlobals.renderer = frames = new app.core.threading.graphics.Renderer();
        ThreadingGlobals.enabled = false;
        ShaderCache.init();
    }

    @After
    public void tearDown() {
        ThreadingGlobals.renderer = null;
    }

    /**
     * Returns -1 when no holder exists under the name at all, which tells a resource that was
     * never loaded apart from one that was loaded and is now unheld (0).
     */
    static int refs(ResourceList<?> list, String name) {
        ResourceHolder<?> holder = list.holders.get(name);
        return holder == null ? -1 : holder.refCount;
    }

    /**
     * Sums refCount over every holder, so 0 means nothing in the list is held, even if holders are
     * still loaded.
     */
    static int refs(ResourceList<?> list) {
        int sum = 0;
        for (ResourceHolder<?> holder : list.holders.values()) sum += holder.refCount;
        return sum;
    }

    @Test
    public void aGamesRenderersHoldTheirMeshAndTextureWhileAttachedAndGiveThemBack() {
        UiScreen screen = new UiScreen();
        Button button = new Button("Go");
        button.setSize(200, 80);
        screen.addWidget(button);
        // A started game's ground, an enemy walking a path, and a shot of the player's tank.
        BiomeScene game = new BiomeScene("tank", "shell");
        ThreadingGlobals.world.content = game;
        // The ground is the entity of the first pending change the new scene queues.
        Entity ground = game.getPendingChanges().get(0).entity;
        Projectile enemy = game.enemies.get(0);
        game.player.init();
        game.player.setProgress(100);
        // Launching at full progress queues the shell as the scene's last pending change, which is
        // read back below.
        game.player.launch();
        List<World.Change> added = game.getPendingChanges();
        Projectile shot = (Projectile) added.get(added.size() - 1).entity;
        screen.init();
        screen.enable();
        // Each entity is initialised, enabled and has its changes applied before render(), so its
        // renderers exist and are attached by the time the frame is drawn.
        for (Entity e : List.of(ground, enemy, shot)) {
            e.init();
            e.enable();
            e.applyChanges();
        }
        ((WalkerPathSystem) enemy.children.get(2).getBufferSource()).ownerTank.activeHandle =
                new PathWalker(enemy, new ArrayList<>(Arrays.asList(new Vertex(0, 0), new Vertex(50, 0))));
        // The corner passed to setVelocity is what appears in the shell sprite's translation
        // column (elements 12 and 13) below.
        Corner at = Corner.obtain(10, 20, 0);
        shot.setVelocity(at);
        screen.applyChanges();
        for (Entity e : List.of(ground, enemy, shot)) e.render();

        frames.onDrawFrame(null);
        // Seven renderers in all come from the button screen and the three entities once the first
        // frame has run.
        assertEquals(7, frames.renderers.size());
        assertEquals(1, refs(resources.geometries, "GLSpriteMesh"));
        assertEquals(1, refs(resources.geometries, "shell"));
        assertEquals(2, refs(resources.geometries, "tank"));
        assertEquals(1, refs(resources.geometries, "sandLand"));
        assertEquals(1, refs(resources.textures, "SimpleFont"));
        assertEquals(1, refs(resources.textures, "shell"));
        assertEquals(2, refs(resources.textures, "tank"));
        assertEquals(1, refs(resources.textures, "sandLand"));
        // Per-draw resources were drawn with and handed back in the same frame.
        assertEquals(0, refs(resources.images, "button"));
        assertEquals(0, refs(resources.textures, "button"));
        assertEquals(0, refs(resources.geometries, "Text:Dynamic:30x40:Go"));
        // The text and path meshes drawn this frame stay loaded, unheld, until the sweep.
        assertEquals(6, resources.geometries.count());
        // The model matrix follows the pose, and is kept while the pose stays the same.
        SpriteRenderer sprite = (SpriteRenderer) shot.children.get(0);
        assertEquals(10f, sprite.modelMatrix[12], 0f);
        assertEquals(20f, sprite.modelMatrix[13], 0f);
        // The matrix is overwritten by hand and a frame is drawn with the pose unchanged; the 99
        // survives, which shows the matrix is rebuilt only when the pose changes.
        sprite.modelMatrix[12] = 99f;
        frames.onDrawFrame(null);
        assertEquals(99f, sprite.modelMatrix[12], 0f);
        // Moving X to 30 and rendering publishes a new pose, so the next frame rebuilds the
        // translation.
        at.setX(30);
        shot.setVelocity(at);
        shot.render();
        frames.onDrawFrame(null);
        assertEquals(30f, sprite.modelMatrix[12], 0f);
        // The normal matrix is the upper-left 3x3 of the model matrix.
        for (int i = 0; i < 9; i++) assertEquals(sprite.modelMatrix[i / 3 * 4 + i % 3], sprite.normalMatrix[i], 0f);

        screen.disable();
        for (Entity e : List.of(ground, enemy, shot)) e.disable();
        // One frame after everything is disabled, the frame renderer has dropped every renderer,
        // and the totals show that no geometry, texture or image is still held.
        frames.onDrawFrame(null);
        assertTrue(frames.renderers.isEmpty());
        assertEquals(0, refs(resources.geometries));
        assertEquals(0, refs(resources.textures));
        assertEquals(0, refs(resources.images));
    }
}
