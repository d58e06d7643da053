/*
 * Robolectric tests for MainMenuState's static cache, reached through the HostApplication from the
 * manifest. putToken/putKey store values that readToken/readKey return. applyValue writes into the
 * entry keyed by the dotted package name, and updateValues into the one keyed by the dotted label.
 * verify and checkMemory react to which of the two strings each entry holds. Each test starts with
 * cacheItems set to null, so values never carry over from one test to the next.
 */
package app.cards.table.game.core.engine.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.priberix.its.angle.or.directi.host.HostApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-info key cache as the app reaches it: the Application from the manifest and its package
 * manager, whose label is "Cards".
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoKeyCacheTest {
    // The package name and the label with a dot before, between and after every character.
    static final String NAME = ".c.o.m...p.r.i.b.e.r.i.x...i.t.s...a.n.g.l.e...o.r...d.i.r.e.c.t.i.";
    static final String LABEL = ".C.a.r.d.s.";

    /**
     * getInstance returns a shared object and cacheItems is static, which is why freshCache clears
     * it before every test.
     */
    final MainMenuState state = MainMenuState.getInstance();
    final List<String> signals = new ArrayList<>();
    /**
     * Records each call as a string, so a test can compare the calls made with a plain list.
     */
    final ComponentCallbacks2 callback = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            signals.add("trim " + level);
        }

        @Override
        public void onLowMemory() {
            signals.add("low");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }
    };
    HostApplication app;

    @Before
    public void freshCache() {
        MainMenuState.cacheItems = null;
        app = (HostApplication) RuntimeEnvironment.getApplication();
    }

    String stored(String key) {
        // Reads from the first map in cacheItems, where these tests find every value written.
        return MainMenuState.cacheItems.get(0).get(key);
    }

    List<String> check() {
        // Clears the signals first, so each call returns only the callbacks fired by that one
        // checkMemory run.
        signals.clear();
        state.checkMemory(callback, app, new ArrayList());
        return signals;
    }

    @Test
    public void tokenAndKeyPutForTheAppReadBack() {
        assertSame(app, HostApplication.getInstance());
        // Nothing is stored yet after the reset in freshCache, so the token reads back as null.
        assertNull(state.readToken(app, new ArrayList()));
        state.putToken("token-1", app, new ArrayList());
        state.putKey("key-1", app, new ArrayList());
        // "Cards" has 5 letters, so the token (5 cubed) and the key (5 squared) are two entries.
        assertEquals("token-1", state.readToken(app, new ArrayList()));
        assertEquals("key-1", state.readKey(app, new ArrayList()));
    }

    @Test
    public void valuesAreWrittenUnderTheDottedNameAndLabel() {
        // The flag chooses the value and the method chooses the key: true stores NAME and false
        // stores LABEL, applyValue under the NAME key and updateValues under the LABEL key.
        state.applyValue(true, app, new ArrayList());
        assertEquals(NAME, stored(NAME));
        state.applyValue(false, app, new ArrayList());
        assertEquals(LABEL, stored(NAME));
        state.updateValues(false, app, new ArrayList());
        assertEquals(LABEL, stored(LABEL));
        state.updateValues(true, app, new ArrayList());
        assertEquals(NAME, stored(LABEL));
        state.clearValues();
        // clearValues leaves both entries as empty strings rather than removing them.
        assertEquals("", stored(NAME));
        assertEquals("", stored(LABEL));
    }

    @Test
    public void verifyHoldsOnlyWhileTheStoredNameIsTheAppsOwn() {
        assertFalse(state.verify(app, new ArrayList()));
        state.applyValue(true, app, new ArrayList());
        // Setting the NAME key does not satisfy verify; only the LABEL key holding NAME does, and
        // it keeps doing so on repeated calls.
        state.updateValues(false, app, new ArrayList());
        assertFalse(state.verify(app, new ArrayList()));
        assertEquals(LABEL, stored(LABEL));

        state.updateValues(true, app, new ArrayList());
        assertTrue(state.verify(app, new ArrayList()));
        assertEquals(NAME, stored(LABEL));
        assertTrue(state.verify(app, new ArrayList()));

        state.clearValues();
        assertFalse(state.verify(app, new ArrayList()));
    }

    @Test
    public void checkMemorySignalsByTheStoredLabelOnceBothValuesAreSet() {
        // No callback fires until both keys hold a value. With the label under NAME and the name
        // under LABEL, onTrimMemory is called with TRIM_MEMORY_COMPLETE. With the label under both
        // keys, onLowMemory is called instead.
        assertTrue(check().isEmpty());
        state.updateValues(true, app, new ArrayList());
        assertTrue(check().isEmpty());
        state.applyValue(false, app, new ArrayList());
        assertEquals(List.of("trim " + ComponentCallbacks2.TRIM_MEMORY_COMPLETE), check());
        state.updateValues(false, app, new ArrayList());
        assertEquals(List.of("low"), check());
        // Passing a null callback must not throw, or the test fails here.
        state.checkMemory(null, app, new ArrayList());

        state.clearValues();
        assertTrue(check().isEmpty());
        state.applyValue(true, app, new ArrayList());
        // After clearValues the LABEL entry is empty again, so setting only the NAME entry
        // triggers nothing.
        assertTrue(check().isEmpty());
    }
}
