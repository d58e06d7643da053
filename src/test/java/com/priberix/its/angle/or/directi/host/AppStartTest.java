/*
 * Starts the host activity under Robolectric, checks that the loading screen comes first and then
 * the main menu with its four buttons, and prints each screen as it appears. waitForScreen polls
 * the world's screen once per millisecond, prints each change and stops at the first screen of the
 * given type or after 20000 polls, returning whatever was showing last. buttons and print read a
 * UiScreen's Button widgets.
 */
package com.priberix.its.angle.or.directi.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.core.menu.LoadingScreen;
import app.core.menu.MainMenuScreen;
import app.core.threading.ThreadingGlobals;
import app.core.threading.screen.Screen;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.core.threading.ui.control.Widget;

/**
 * Starts the app as Android would (Application, then the launcher activity) and prints which
 * screen shows and its buttons: the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // Prints each screen that shows until one of the given type does (20 s at most).
    static Screen waitForScreen(Class<?> type) throws InterruptedException {
        Screen shown = null;
        // The loop stops on a match or after 20000 one-millisecond sleeps; a caller must still
        // check the type of the returned screen, since a timeout returns the last screen seen.
        for (int i = 0; i < 20000 && !type.isInstance(shown); i++) {
            Screen now = ThreadingGlobals.world.getScreen();
            // A null screen is never printed, and the same screen is printed only once.
            if (now != shown && now != null) print(now);
            shown = now;
            Thread.sleep(1);
        }
        return shown;
    }

    static List<String> buttons(Screen screen) {
        List<String> texts = new ArrayList<>();
        // A screen that is not a UiScreen gives an empty list.
        if (screen instanceof UiScreen) {
            for (Widget w : ((UiScreen) screen).getWidgets()) if (w instanceof Button) texts.add(((Button) w).getText());
        }
        return texts;
    }

    static void print(Screen screen) {
        System.out.println("Showing: " + (screen == null ? "nothing" : screen.getClass().getSimpleName()) + ", buttons: " + buttons(screen));
    }

    @Test
    public void startsOnLoadingScreenThenShowsMainMenu() throws Exception {
        ActivityController<HostActivity> app = Robolectric.buildActivity(HostActivity.class).create();
        try {
            // The update loop starts with onResume; its first posted change shows the loading screen.
            ThreadingGlobals.world.updater.queue.poll().run();
            assertTrue(ThreadingGlobals.world.getScreen() instanceof LoadingScreen);
            print(ThreadingGlobals.world.getScreen());
            // Bringing the activity up to resumed starts the update loop, which carries the app
            // from loading to the menu.
            app.start().postCreate(null).resume().visible();
            Screen menu = waitForScreen(MainMenuScreen.class);
            assertTrue(menu instanceof MainMenuScreen);
            // The button texts are compared in widget order.
            assertEquals(List.of("Continue", "Solo", "Show statistics", "Editor"), buttons(menu));
        } finally {
            // The activity is torn down even if an assertion fails, so the update loop does not
            // outlive the test.
            app.pause().stop().destroy();
        }
    }
}
