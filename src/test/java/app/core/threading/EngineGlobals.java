/*
 * Puts a Robolectric application, a fresh ResourceStore, the registry from
 * HostActivity.createRegistry, a ContactSolver and a new World into ThreadingGlobals, then returns
 * that World; each call replaces everything the previous call set.
 */
package app.core.threading;

import org.robolectric.RuntimeEnvironment;

import app.collision.mtv.ContactSolver;
import com.priberix.its.angle.or.directi.host.HostActivity;
import scene.ResourceStore;

/**
 * Test helper: sets the engine globals the way HostActivity.onCreate does, without the activity
 * (no executor, renderer or update loop running; tests add what they need).
 */
public final class EngineGlobals {

    public static World setUp() {
        ThreadingGlobals.context = RuntimeEnvironment.getApplication();
        ThreadingGlobals.assetsLoader = new ResourceStore();
        ThreadingGlobals.registry = HostActivity.createRegistry();
        ThreadingGlobals.contactSolver = new ContactSolver();
        return ThreadingGlobals.world = new World();
    }
}
