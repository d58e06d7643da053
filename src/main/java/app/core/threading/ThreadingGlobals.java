/*
 * Static fields hold services shared across threads and are assigned from outside. Thread checks
 * compare the current thread's id against ids that markMainThread and markUpdateThread record, so
 * those must run on the right threads first.
 */
package app.core.threading;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import scene.ResourceStore;
import app.collision.mtv.ContactSolver;
import factory.ComponentRegistry;
import app.core.threading.graphics.Renderer;
import app.render.RenderContext;

/**
 * Global shared state and thread identity checks.
 */
public class ThreadingGlobals {
    public static Renderer renderer;
    public static RenderContext renderContext;
    public static Context context;
    public static ResourceStore assetsLoader;
    public static ComponentRegistry registry;
    public static ContactSolver contactSolver;
    public static TaskDispatcher dispatcher;
    public static ExecutorService executor;
    public static boolean enabled;
    public static World world;
    public static long mainThreadId;
    public static long updateThreadId;

    /**
     * Before any mark, both ids are 0, which matches no live thread, so this returns false.
     */
    public static boolean isUpdateThread() {
        return updateThreadId == Thread.currentThread().getId();
    }

    public static boolean isMainThread() {
        return mainThreadId == Thread.currentThread().getId();
    }

    /**
     * Later calls from another thread move the update identity to that thread.
     */
    public static void markUpdateThread() {
        updateThreadId = Thread.currentThread().getId();
    }

    public static void markMainThread() {
        mainThreadId = Thread.currentThread().getId();
    }
}
