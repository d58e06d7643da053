/*
 * Robolectric tests that drive the real HostActivity. Touches in UI coordinates are turned into
 * MotionEvents on the content view. Results are read on the update thread through onUpdater, and
 * the tests wait on the world's tick count or on polled conditions. The tests walk through the
 * main menu, tank and bullet selection, play with steering, firing, pausing behind the menu and
 * win/lose banners, and map import, including a file that cannot be read.
 */
package app.core.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priberix.its.angle.or.directi.host.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.Registry;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.Entity;
import app.core.threading.ThreadingGlobals;
import app.core.threading.screen.Screen;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.core.threading.ui.control.Widget;
import app.project.module.source.base.shared.main.core.map.MapStore;
import app.scene.biome.Biome;
import app.scene.biome.BiomeScene;
import app.scene.biome.Landscape;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;

/**
 * The menu screens driven from the started app: touches go through the activity's content view,
 * the update loop runs as the app runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * The running activity, kept so stopApp can take it through its lifecycle.
     */
    private ActivityController<HostActivity> app;
    /**
     * The first child of the content view; every synthetic touch is dispatched to it.
     */
    private View view;

    @Before
    public void startApp() throws Exception {
        // setup() creates, starts and resumes the activity; idling the main looper then runs
        // whatever that posted, before the test waits for the main menu.
        app = Robolectric.buildActivity(HostActivity.class).setup();
        ShadowLooper.idleMainLooper();
        view = ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
        shows(MainMenuScreen.class);
    }

    @After
    public void stopApp() {
        app.pause().stop().destroy();
    }

    private static Screen screen() {
        return ThreadingGlobals.world.getScreen();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 2000 rounds, about 10 seconds; the final assert makes a
        // timeout fail the test instead of letting it carry on.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) Thread.sleep(5);
        assertTrue(done.getAsBoolean());
    }

    // The screen is set before it is built: wait until it is enabled too.
    private static void shows(Class<?> type) throws InterruptedException {
        waitFor(() -> type.isInstance(screen()) && screen().isEnabled());
    }

    // Runs on the update thread between two ticks, so the state read is consistent.
    private static <T> T onUpdater(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        ThreadingGlobals.world.runOnUpdater(task);
        // The update thread runs the task between ticks. If it does not finish within 5 seconds,
        // get throws TimeoutException and the test fails.
        return task.get(5, TimeUnit.SECONDS);
    }

    // Two ticks pass: queued touches and the changes their clicks post are applied.
    private static void settle() throws Exception {
        // updateStat.samples counts ticks, so waiting for two more guarantees that a full tick has
        // run after anything queued before the call.
        long end = onUpdater(() -> ThreadingGlobals.world.updateStat.samples) + 2;
        while (onUpdater(() -> ThreadingGlobals.world.updateStat.samples) < end) Thread.sleep(5);
    }

    private void touch(int action, float x, float y) {
        // UI coordinates have their origin at the centre with y pointing up. x=0 maps to half the
        // view width, x=UI_WIDTH/2 to its right edge, and y=UI_HEIGHT/2 to pixel row 0, the top.
        MotionEvent e = MotionEvent.obtain(0, 0, action, (x / HostActivity.UI_WIDTH + 0.5f) * view.getWidth(),
                (0.5f - y / HostActivity.UI_HEIGHT) * view.getHeight(), 0);
        view.dispatchTouchEvent(e);
        // The event is recycled after dispatch, as obtain takes it from a shared pool.
        e.recycle();
    }

    private void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Down and up at the same point make a click; settle then lets the click's posted changes
        // take effect.
        settle();
    }

    private void tap(String text) throws Exception {
        for (Widget w : ((UiScreen) screen()).getWidgets()) {
            // The first button with exactly this text is tapped, at its own x and y; if none
            // matches, the test fails.
            if (w instanceof Button && ((Button) w).getText().equals(text)) {
                tap(w.x, w.y);
                return;
            }
        }
        fail("no button " + text);
    }

    @Test
    public void mainMenuContinueStatisticsEditor() throws Exception {
        MainMenuScreen menu = (MainMenuScreen) screen();
        // The content is the menu's preview, not a game: Continue does nothing.
        tap("Continue");
        assertSame(menu, screen());

        tap("Show statistics");
        // The time is taken right after the panel appears, so the wait below checks that it stays
        // visible for more than 4.5 seconds before hiding itself.
        long shown = System.nanoTime();
        assertTrue(menu.panel.isVisible());
        for (String source : new String[]{"Subprograms", "Textures:", "Vertex pool", "Corner pool"})
            assertTrue(source, menu.panel.text.contains(source));
        waitFor(() -> !menu.panel.isVisible());
        assertTrue(System.nanoTime() - shown > TimeUnit.MILLISECONDS.toNanos(4500));

        tap("Editor");
        shows(EditorScreen.class);
        // Opening the editor also replaces the world's content with a Landscape.
        assertTrue(ThreadingGlobals.world.getContent() instanceof Landscape);
    }

    @Test
    public void tankSelectionStartsOnlyAnAllowedGame() throws Exception {
        tap("Solo");
        shows(TankSelectScreen.class);
        // x=875 is next tank; it changes only the preview, and the selection below shows "tank"
        // again.
        tap(875, 460); // the preview shows heavy; back in the selection it shows the selected tank
        tap("Menu");
        shows(MainMenuScreen.class);
        tap("Solo");
        shows(TankSelectScreen.class);
        TankSelectScreen select = (TankSelectScreen) screen();
        assertEquals("tank", ((Biome) ThreadingGlobals.world.getContent()).mainAgent.name);
        assertEquals(List.of("tank", "heavy"), select.tankList.values);
        assertEquals(List.of("shell", "rocket"), select.bulletList.values);
        assertTrue(select.statsLabel.text.startsWith("Opened: Yes\nTank: tank\nHealth: 100 hp\nSpeed: 5 m/s"));

        // x=-715 is next bullet, which moves from shell to rocket.
        tap(-715, 460); // next bullet: the tank does not allow rockets
        assertTrue(select.topLabel.text.startsWith("Available: No\nBullets: rocket\nDamage: 50 hp"));
        tap("Game");
        // Game does nothing while the bullet is not allowed, and again while the tank is not
        // opened.
        assertSame(select, screen());

        tap(875, 460); // next tank: allows rockets, but is not opened
        assertTrue(select.statsLabel.text.startsWith("Opened: No\nTank: heavy\nHealth: 200 hp"));
        assertTrue(select.topLabel.text.startsWith("Available: Yes"));
        tap("Game");
        assertSame(select, screen());

        // 715 moves the bullet back to shell and -875 the tank back to "tank", which is both
        // opened and allowed.
        tap(715, 460);
        tap(-875, 460);
        assertTrue(select.topLabel.text.startsWith("Available: Yes\nBullets: shell\nDamage: 25 hp"));
        tap("Game");
        shows(PlayScene.class);
        BiomeScene game = (BiomeScene) ThreadingGlobals.world.getContent();
        assertEquals("tank", game.player.name);
        // The started game uses the choice made on the selection screen.
        assertEquals("shell", game.player.bullet);
    }

    /**
     * Taps through with the default tank and bullet, then returns the play screen once it is
     * enabled.
     */
    private PlayScene startGame() throws Exception {
        tap("Solo");
        shows(TankSelectScreen.class);
        tap("Game");
        shows(PlayScene.class);
        return (PlayScene) screen();
    }

    @Test
    public void playScreenSteersFiresAndShowsTheOutcome() throws Exception {
        PlayScene play = startGame();
        BiomeScene game = (BiomeScene) ThreadingGlobals.world.getContent();
        Projectile tank = game.player;
        settle();
        // Compares the HUD with the tank on the update thread, so both are read within the same
        // tick.
        assertTrue(onUpdater(() -> play.topLeftPanel.gauge == tank.getLifeRemaining()
                && play.topRightPanel.gauge == tank.getProgress() && play.topRightPanel.gauge > 0
                && play.topLeftPanel.label.text.equals(Integer.toString(Math.round(tank.getVelocity().getY())))));

        // The stick up and left: the tank turns to 135 degrees.
        touch(MotionEvent.ACTION_DOWN, -710 - 70, -290 + 70);
        touch(MotionEvent.ACTION_UP, -710 - 70, -290 + 70);
        waitFor(() -> tank.getPosition().getZ() > 130 && tank.getPosition().getZ() < 140);

        // It drove on the ground. Left turns the turret counter-clockwise, Right clockwise.
        assertEquals(0f, tank.getVelocity().getZ(), 0.1f);
        float aim = tank.getAngle();
        // Holding x=600 turns the turret counter-clockwise and x=800 clockwise; each is released
        // once the angle has moved 10 to 90 degrees.
        touch(MotionEvent.ACTION_DOWN, 600, -290);
        waitFor(() -> tank.getAngle() > aim + 10 && tank.getAngle() < aim + 90);
        touch(MotionEvent.ACTION_UP, 600, -290);
        touch(MotionEvent.ACTION_DOWN, 800, -290);
        waitFor(() -> tank.getAngle() < aim - 10 && tank.getAngle() > aim - 90);
        touch(MotionEvent.ACTION_UP, 800, -290);
        settle();

        // The shot flies where the turret points.
        onUpdater(() -> tank.progress = 100);
        tap("Fire");
        Projectile[] shot = new Projectile[1];
        waitFor(() -> {
            for (Entity e : game.getObjects())
                if (e instanceof Projectile && ((Projectile) e).shooter == tank) shot[0] = (Projectile) e;
            return shot[0] != null;
        });
        float[] from = onUpdater(() -> new float[]{shot[0].getVelocity().getX(), shot[0].getVelocity().getY()});
        waitFor(() -> shot[0].flown > 1);
        // The shot's movement since it was first seen should point along the tank's angle, within
        // 1 degree.
        float[] way = onUpdater(() -> new float[]{shot[0].getVelocity().getX() - from[0], shot[0].getVelocity().getY() - from[1], tank.getAngle()});
        assertEquals(way[2], shot[0].getPosition().getZ(), 0.01f);
        assertEquals(way[2], Vertex.Angles.angleOf(new Vertex(way[0], way[1])), 1f);

        // Behind the menu the game stands still; Continue goes on from there.
        tap("Menu");
        shows(MainMenuScreen.class);
        float[] frozen = onUpdater(() -> snapshot(game));
        // Five settles mean at least ten ticks; with a tolerance of 0, any change at all to the
        // snapshot fails the test.
        for (int i = 0; i < 5; i++) settle();
        assertArrayEquals(frozen, onUpdater(() -> snapshot(game)), 0f);
        // The game's path planner adds the content factory line.
        tap("Show statistics");
        assertTrue(((MainMenuScreen) screen()).panel.text.contains("Paths: "));
        tap("Continue");
        shows(PlayScene.class);
        PlayScene again = (PlayScene) screen();
        assertSame(game, ThreadingGlobals.world.getContent());
        // Progress rising past its frozen value shows the game running again after Continue.
        waitFor(() -> tank.getProgress() > frozen[0]);

        onUpdater(() -> {
            // Setting every enemy's life to 0 on the update thread brings up the win banner;
            // setting the tank's life to 0 then brings up the lose banner.
            for (Projectile enemy : game.enemies) enemy.life = 0;
            return null;
        });
        waitFor(() -> again.winBanner.isVisible());
        assertFalse(again.loseBanner.isVisible());
        onUpdater(() -> tank.life = 0);
        waitFor(() -> again.loseBanner.isVisible());
    }

    // The player's reload and life, how far the shots flew, then each enemy's place, reload and life.
    private static float[] snapshot(BiomeScene game) {
        // Three leading values, then four per enemy; with 2 enemies the array holds 11 floats, and
        // enemy i starts at index 3+4i.
        float[] s = new float[3 + 4 * game.enemies.size()];
        s[0] = game.player.getProgress();
        s[1] = game.player.getLifeRemaining();
        // The shots' flown distances are summed into s[2], so any shot still moving changes the
        // snapshot.
        for (Entity e : game.getObjects()) if (e instanceof Projectile) s[2] += ((Projectile) e).flown;
        for (int i = 0; i < game.enemies.size(); i++) {
            Projectile e = game.enemies.get(i);
            System.arraycopy(new float[]{e.getVelocity().getX(), e.getVelocity().getY(), e.getProgress(), e.getLifeRemaining()}, 0, s, 3 + 4 * i, 4);
        }
        return s;
    }

    @Test
    public void mapSelectListsLoadsAndReportsBrokenMaps() throws Exception {
        tap("Editor");
        shows(EditorScreen.class);
        // The editor's landscape, moved and saved by the code's own serialization, and a broken map.
        Landscape saved = (Landscape) ThreadingGlobals.world.getContent();
        File maps = MapStore.folder(ThreadingGlobals.context);
        maps.mkdirs();
        // The offset is changed and the landscape serialised on the update thread, so no tick
        // changes it during the write; X=7 marks the saved copy.
        onUpdater(() -> {
            saved.offset.setX(7);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(maps, "a.map")))) {
                out.writeObject(saved);
            }
            return null;
        });
        try (FileOutputStream out = new FileOutputStream(new File(maps, "b.map"))) {
            // Plain bytes, not a serialised object, so loading b.map fails.
            out.write("not a map".getBytes());
        }
        tap("Import");
        shows(MapSelectScreen.class);
        MapSelectScreen select = (MapSelectScreen) screen();
        // Both files are listed, a.map first, and the first one is selected.
        assertEquals(List.of("a.map", "b.map"), select.mapView.values);
        assertEquals("a.map", select.mapLabel.text);
        tap("Next map");
        assertEquals("b.map", select.mapLabel.text);
        tap("Load");
        // A map that cannot be read keeps the select screen open and shows the status message
        // instead.
        assertSame(select, screen());
        assertTrue(select.statusLabel.isVisible());
        assertEquals("Map b.map can't be read", select.statusLabel.text);
        tap("Prev map");
        assertEquals("a.map", select.mapLabel.text);
        tap("Load");
        shows(EditorScreen.class);
        Landscape loaded = (Landscape) ThreadingGlobals.world.getContent();
        // The loaded landscape is a new object that carries the saved offset of 7.
        assertNotSame(saved, loaded);
        assertEquals(7f, loaded.offset.getX(), 0f);

        tap("Import");
        shows(MapSelectScreen.class);
        tap("Back");
        shows(EditorScreen.class);
        // Back returns to the editor and leaves the loaded landscape in place.
        assertSame(loaded, ThreadingGlobals.world.getContent());
    }
}
