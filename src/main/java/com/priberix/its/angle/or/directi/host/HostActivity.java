package com.priberix.its.angle.or.directi.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;

import app.collision.mtv.ContactSolver;
import app.core.Registry;
import app.core.player.Player;
import app.core.state.Navigator;
import app.core.threading.ThreadingGlobals;
import app.core.threading.World;
import app.core.threading.graphics.Renderer;
import app.core.threading.ui.UiScreen;
import app.engine.resources.keys.ListKey;
import app.gl.resource.NamedStringList;
import app.render.pose.ColorQuadRenderer;
import app.render.pose.SpriteRenderer;
import app.render.pose.TexturedSpriteRenderer;
import app.render.widget.DefaultViewBinder;
import app.scene.biome.Biome;
import app.screen.state.MainLoadingState;
import app.tank.client.game.shared.core.base.gameplay.projectile.GroundAgent;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import com.app.engine.game.world.sim.core.runtime.agent.DesertAgent;
import factory.ComponentRegistry;
import game.tank.effects.GridPositionSystem;
import game.tank.effects.HitTriggeredSpawner;
import game.tank.effects.TankFireSpawner;
import render.mesh.DescriptionLoader;
import scene.ResourceStore;

/**
 * The launcher: sets the engine's globals, starts the update loop with the activity and opens the
 * loading state with the menu content. Touches go to the showing screen in UI units (1920x1080).
 */
public class HostActivity extends Activity {
    public static final float UI_WIDTH = 1920f;
    public static final float UI_HEIGHT = 1080f;

    private GLSurfaceView glView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThreadingGlobals.markMainThread();
        ThreadingGlobals.context = getApplicationContext();
        ThreadingGlobals.executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        Registry.stats = ThreadingGlobals.assetsLoader = new ResourceStore();
        ThreadingGlobals.registry = createRegistry();
        ThreadingGlobals.contactSolver = new ContactSolver();
        ThreadingGlobals.renderer = new Renderer();
        Registry.player = new Player();
        ThreadingGlobals.world = new World();

        View content;
        // The frame renderer runs only where the device offers OpenGL ES 2.0.
        if (((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000) {
            glView = new GLSurfaceView(this);
            glView.setEGLContextClientVersion(2);
            glView.setRenderer(ThreadingGlobals.renderer);
            content = glView;
        } else {
            content = new View(this);
        }
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forwardTouch(event, v.getWidth(), v.getHeight());
                return true;
            }
        });
        setContentView(content);

        Registry.navigator = new Navigator();
        NamedStringList tanks = Registry.stats.getContent(new ListKey("tanks"));
        String tank = tanks.values.get(0);
        Registry.stats.releaseContent(tanks);
        Registry.navigator.navigate(new MainLoadingState(new Biome(new DescriptionLoader(tank))));
    }

    // Views are registered under the description titles, widgets and adapters under the slot names.
    public static ComponentRegistry createRegistry() {
        ComponentRegistry registry = new ComponentRegistry();
        registry.registerView("Projectile", Projectile.class);
        registry.registerView("Context2", GroundAgent.class);
        registry.registerView("DesertAgent", DesertAgent.class);
        registry.registerWidget("DefaultViewBinder", DefaultViewBinder.class);
        registry.registerWidget("TankFireSpawner", TankFireSpawner.class);
        registry.registerWidget("HitTriggeredSpawner", HitTriggeredSpawner.class);
        registry.registerWidget("GridPositionSystem", GridPositionSystem.class);
        registry.registerAdapter("TexturedSpriteRenderer", TexturedSpriteRenderer.class);
        registry.registerAdapter("SpriteRenderer", SpriteRenderer.class);
        registry.registerAdapter("ColorQuadRenderer", ColorQuadRenderer.class);
        return registry;
    }

    private void forwardTouch(MotionEvent event, int width, int height) {
        if (!(ThreadingGlobals.world.getScreen() instanceof UiScreen) || width == 0 || height == 0) return;
        UiScreen screen = (UiScreen) ThreadingGlobals.world.getScreen();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                screen.onTouch(action, event.getPointerId(i), toUiX(event.getX(i), width), toUiY(event.getY(i), height));
            }
        } else {
            int i = event.getActionIndex();
            screen.onTouch(action, event.getPointerId(i), toUiX(event.getX(i), width), toUiY(event.getY(i), height));
        }
    }

    public static float toUiX(float px, int width) {
        return (px / width - 0.5f) * UI_WIDTH;
    }

    public static float toUiY(float py, int height) {
        return (0.5f - py / height) * UI_HEIGHT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThreadingGlobals.world.startUpdater();
        if (glView != null) glView.onResume();
    }

    @Override
    protected void onPause() {
        if (glView != null) glView.onPause();
        ThreadingGlobals.world.stopUpdater();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ThreadingGlobals.world.reset();
        ThreadingGlobals.executor.shutdown();
        super.onDestroy();
    }
}
