/*
 * Tests every screen state against each kind of state that may come before it: states that are not
 * allowed must throw IllegalArgumentException, and allowed ones must show the expected screen. The
 * activity is only created, so the update loop is not running and drain() runs the posted changes
 * by hand. Each test starts with a fresh Navigator in Registry, so the app's own start-up cannot
 * advance states under the test. PREVIOUS holds null for the start and one instance of each state
 * kind, and previous() picks from it.
 */
package app.screen.state;

import static app.screen.StateKind.EDITOR;
import static app.screen.StateKind.EDITOR_IMPORT;
import static app.screen.StateKind.GAME;
import static app.screen.StateKind.GAME_LOADING;
import static app.screen.StateKind.MAIN;
import static app.screen.StateKind.MAIN_LOADING;
import static app.screen.StateKind.TANK_SELECT;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.priberix.its.angle.or.directi.host.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import app.core.Registry;
import app.core.flow.screens.GameLoadingState;
import app.core.menu.EditorScreen;
import app.core.menu.LoadingScreen;
import app.core.menu.MainMenuScreen;
import app.core.menu.MapSelectScreen;
import app.core.menu.PlayScene;
import app.core.state.screens.TankSelectState;
import app.core.threading.Content;
import app.core.threading.ThreadingGlobals;
import app.scene.biome.BiomeScene;
import app.scene.biome.Landscape;
import app.screen.StateKind;

/**
 * Each screen state against every kind of state it may follow. The activity is created but not
 * resumed, so the update loop is stopped and the changes a state posts are run here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStatesTest {
    /**
     * The null entry stands for entering with no previous state; every other entry gives one
     * StateKind.
     */
    private static final List<ScreenState> PREVIOUS = Arrays.asList(null, new MainLoadingState(null), new Navigator(false),
            new TankSelectState(), new GameLoadingState(null), new GameState(), new EditorState(), new EditorImportState());

    private ActivityController<HostActivity> app;

    @Before
    public void createApp() {
        // create() alone, with no resume, leaves the update loop stopped.
        app = Robolectric.buildActivity(HostActivity.class).create();
        // A state machine of our own: the app's start-up loading cannot move it on.
        Registry.navigator = new app.core.state.Navigator();
        // Runs what the app queued on creation, so the start-up changes do not mix with those the
        // test posts.
        drain();
    }

    @After
    public void destroyApp() {
        app.destroy();
    }

    private static void drain() {
        Runnable r;
        while ((r = ThreadingGlobals.world.updater.queue.poll()) != null) r.run();
    }

    private static Content content() {
        return ThreadingGlobals.world.getContent();
    }

    private static ScreenState previous(StateKind kind) {
        // Fails the test, naming the kind, if PREVIOUS holds no state of that kind.
        for (ScreenState prev : PREVIOUS) if (prev != null && prev.getState() == kind) return prev;
        throw new AssertionError(kind);
    }

    private static void enter(ScreenState state, ScreenState prev, Class<?> screen) {
        state.enter(prev);
        // Entering only posts changes; the screen is checked after they have run.
        drain();
        assertTrue(screen.isInstance(ThreadingGlobals.world.getScreen()));
    }

    // With no kind given, only the start (no previous state) is accepted.
    private static void rejectsAllBut(ScreenState state, StateKind... accepted) {
        for (ScreenState prev : PREVIOUS) {
            // Allowed predecessors are skipped, not entered, so this helper changes nothing when a
            // state accepts a predecessor.
            boolean ok = prev == null ? accepted.length == 0 : Arrays.asList(accepted).contains(prev.getState());
            if (!ok) assertThrows(IllegalArgumentException.class, () -> state.enter(prev));
        }
    }

    @Test
    public void eachStateEntersOnlyFromTheStatesItAccepts() {
        Content preview = content();
        rejectsAllBut(new MainLoadingState(preview));
        enter(new MainLoadingState(preview), null, LoadingScreen.class);
        // The loading state keeps the content that was showing before it.
        assertSame(preview, content());

        rejectsAllBut(new Navigator(false), MAIN_LOADING, GAME, TANK_SELECT, EDITOR);
        for (StateKind kind : new StateKind[]{MAIN_LOADING, GAME, TANK_SELECT, EDITOR})
            enter(new Navigator(false), previous(kind), MainMenuScreen.class);
        assertSame(preview, content());

        BiomeScene game = new BiomeScene("tank", "shell");
        rejectsAllBut(new GameState(game), MAIN, GAME_LOADING);
        enter(new GameState(), previous(GAME_LOADING), PlayScene.class);
        enter(new GameState(game), previous(MAIN), PlayScene.class);
        // Entering from MAIN with a scene starts that scene, but the world's content stays the
        // preview.
        assertTrue(game.isRunning());
        assertSame(preview, content());

        rejectsAllBut(new EditorImportState(), EDITOR);
        enter(new EditorImportState(), previous(EDITOR), MapSelectScreen.class);
        rejectsAllBut(new EditorState(), MAIN, EDITOR_IMPORT);
        enter(new EditorState(), previous(EDITOR_IMPORT), EditorScreen.class);
        assertSame(preview, content());
        enter(new EditorState(), previous(MAIN), EditorScreen.class);
        // Only the editor entered from MAIN replaces the content with a Landscape; entering from
        // EDITOR_IMPORT keeps the preview.
        assertTrue(content() instanceof Landscape);
    }
}
