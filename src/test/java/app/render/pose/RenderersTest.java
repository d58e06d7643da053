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

import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.game.unit.Mover;
import app.path.walk.PathWalker;
import app.render.Renderer;
import app.render.shader.ShaderCache;
import app.render.widget.ViewBinder;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import data.StringPair;
import game.tank.effects.GroupSyncSystem;
import scene.ResourceHolder;
import scene.ResourceList;
import scene.Scene;

/**
 * The renderers as a screen, a button and a tank hand them to the frame renderer. No GL surface is
 * created under Robolectric, so ThreadingGlobals.enabled stays false and the handle checks are
 * skipped; Robolectric answers the GLES20 calls (shader status, texture names) and no-ops the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderersTest {
    private Scene scene;
    private app.core.threading.graphics.Renderer frames;

    @Before
    public void setUp() throws Exception {
        EngineGlobals.setUp();
        scene = ThreadingGlobals.assetsLoader;
        ThreadingGlobals.renderer = frames = new app.core.threading.graphics.Renderer();
        ThreadingGlobals.enabled = false;
        ShaderCache.init();
    }

    @After
    public void tearDown() {
        ThreadingGlobals.renderer = null;
    }

    static int refs(ResourceList<?> list, String name) {
        ResourceHolder<?> holder = list.holders.get(name);
        return holder == null ? -1 : holder.refCount;
    }

    static int refs(ResourceList<?> list) {
        int sum = 0;
        for (ResourceHolder<?> holder : list.holders.values()) sum += holder.refCount;
        return sum;
    }

    @Test
    public void renderersHoldTheirMeshAndTextureWhileAttachedAndGiveThemBack() {
        UiScreen screen = new UiScreen();
        Button button = new Button("Go");
        button.setSize(200, 80);
        screen.addWidget(button);
        Projectile tank = new Projectile("tank");
        tank.init();
        Renderer sprite = ThreadingGlobals.registry.createAdapter("SpriteRenderer", new StringPair("shell", "shell"),
                new ViewBinder<TransformedRenderer.Pose, Projectile>(tank, TransformedRenderer.Pose.class, null));
        Mover mover = new Mover(tank);
        mover.activeHandle = new PathWalker(tank, new ArrayList<>(Arrays.asList(new Vertex(0, 0), new Vertex(50, 0))));
        Renderer quad = ThreadingGlobals.registry.createAdapter("ColorQuadRenderer", new StringPair("", ""), new GroupSyncSystem(tank, mover));
        tank.addChild(sprite);
        tank.addChild(quad);
        screen.init();
        screen.enable();
        tank.enable();
        tank.applyChanges();
        Corner at = Corner.obtain(10, 20, 0);
        tank.setVelocity(at);
        screen.applyChanges();
        tank.render();

        frames.onDrawFrame(null);
        assertEquals(6, frames.renderers.size());
        assertEquals(1, refs(scene.geometries, "GLSpriteMesh"));
        assertEquals(1, refs(scene.geometries, "shell"));
        assertEquals(2, refs(scene.geometries, "tank"));
        assertEquals(1, refs(scene.textures, "SimpleFont"));
        assertEquals(1, refs(scene.textures, "shell"));
        assertEquals(2, refs(scene.textures, "tank"));
        // Per-draw resources were drawn with and handed back in the same frame.
        assertEquals(0, refs(scene.images, "button"));
        assertEquals(0, refs(scene.textures, "button"));
        assertEquals(0, refs(scene.geometries, "Text:Dynamic:30x40:Go"));
        // The text and path meshes drawn this frame stay loaded, unheld, until the sweep.
        assertEquals(5, scene.geometries.count());
        // The model matrix follows the pose, and is kept while the pose stays the same.
        SpriteRenderer shell = (SpriteRenderer) sprite;
        assertEquals(10f, shell.modelMatrix[12], 0f);
        assertEquals(20f, shell.modelMatrix[13], 0f);
        shell.modelMatrix[12] = 99f;
        frames.onDrawFrame(null);
        assertEquals(99f, shell.modelMatrix[12], 0f);
        at.setX(30);
        tank.setVelocity(at);
        tank.render();
        frames.onDrawFrame(null);
        assertEquals(30f, shell.modelMatrix[12], 0f);

        screen.disable();
        tank.disable();
        frames.onDrawFrame(null);
        assertTrue(frames.renderers.isEmpty());
        assertEquals(0, refs(scene.geometries));
        assertEquals(0, refs(scene.textures));
        assertEquals(0, refs(scene.images));
    }
}
