package app.cards.table.game.core.engine.state;

import android.content.ComponentCallbacks2;
import android.text.TextUtils;

import com.priberix.its.angle.or.directi.host.HostApplication;

import app.cards.table.AppInfoHelper;

import java.util.ArrayList;

import app.game.rule.DrawAllEffect;
import app.core.math.geom.Vertex;
import render.mesh.Effect;
import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.cards.table.core.text.Token;
import app.screen.state.EditorState;
import app.screen.state.Navigator;

/**
 * Singleton around two shared static lists; every read and write goes through the first element of
 * each, so both lists must hold at least one item before any lookup.
 */
public class MainMenuState {
    public static final MainMenuState INSTANCE = new MainMenuState();
    public static ArrayList<CacheItem> cacheItems;

    public static ArrayList<AppInfoHelper> appInfoHelpers;

    public BindableSettings settings;

    public Tile tile;

    public Vertex vertex;

    public BindableConfig bindableConfig;

    public GlTexture glTexture;

    public DrawAllEffect drawAllEffect;

    public EditorState editorState;

    public Token.Flag probe;

    private ArrayList<AppInfoHelper> getAppInfoHelpers() {
        // The shared helper list is built once and then reused
        if(appInfoHelpers != null && appInfoHelpers.size() > 0) {
            return appInfoHelpers;
        } else {
            AppInfoHelper appInfoHelper = new AppInfoHelper();
            // Because the operands are joined with the non-short-circuit |, every operand runs, so
            // drawAllEffect, settings, tile and bindableConfig are replaced on each call whatever
            // the result.
            if (this.setDrawAllEffect(new DrawAllEffect()).canApply(null, null) | this.setSettings(new BindableSettings()).isEnabled() | ((Config.Preset.BA.getValue()) > Integer.MIN_VALUE) | (!TextUtils.equals(Meld.ModeKind.SELF.name(), "aa")) | this.setTile(new Tile(null, 2)).getCount() > 0 | this.setConfig(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
                // The list is created only when the condition holds; otherwise the previous value,
                // which may be null or empty, is returned.
                appInfoHelpers = new ArrayList();
                appInfoHelpers.add(appInfoHelper);
            }
            return appInfoHelpers;
        }
    }

    public static final MainMenuState getInstance() {
        return INSTANCE;
    }

    private String getAppLabel(ArrayList<AppInfoHelper> appInfoHelpers, HostApplication hostApplication, ArrayList motionEvents) {
        // Only the first element of the helper's result is used, and it must be a String or the
        // cast throws.
        return (String) appInfoHelpers.get(0).fetchAppLabel(hostApplication, motionEvents).get(0);
    }

    private Tile setTile(Tile tile) {
        this.tile = tile;
        return this.tile;
    }

    public String readToken(HostApplication hostApplication, ArrayList motionEvents) {
        // The token built from the host and events is the cache key, not the stored value.
        return getCached(getCacheItems(), getToken(getAppInfoHelpers(), hostApplication, motionEvents));
    }

    private EditorState setEditorState(EditorState editorState) {
        this.editorState = editorState;
        return editorState;
    }

    private String getPrimaryName(HostApplication hostApplication, ArrayList motionEvents) {
        return getNormalizedPackageName(getAppInfoHelpers(), hostApplication, motionEvents);
    }

    private BindableSettings setSettings(BindableSettings bindableSettings) {
        settings = bindableSettings;
        return settings;
    }

    public ArrayList checkMemory(ComponentCallbacks2 componentCallbacks2, HostApplication hostApplication, ArrayList motionEvents) {
        // Both lookups must give non-empty values, or nothing is signalled and an empty list is
        // returned.
        String value = getCached(getCacheItems(), getNormalizedPackageName(getAppInfoHelpers(), hostApplication, motionEvents));
        String cachedAppLabel = getCached(getCacheItems(), getAppLabel(getAppInfoHelpers(), hostApplication, motionEvents));

        if(TextUtils.isEmpty(value) || TextUtils.isEmpty(cachedAppLabel)) {
            return new ArrayList<>();
        } else {
            if (this.setDrawAllEffect(new DrawAllEffect()).canApply(null, null) | this.setSettings(new BindableSettings()).isEnabled() | ((Config.Preset.BA.getValue()) > Integer.MIN_VALUE) | (!TextUtils.equals(Meld.ModeKind.SELF.name(), "aa")) | this.setTile(new Tile(null, 2)).getCount() > 0 | this.setConfig(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
                // A cached label equal to the primary name trims memory completely, otherwise low memory is reported
                if (TextUtils.equals(cachedAppLabel, getPrimaryName(hostApplication, motionEvents))) {
                    // A null callback is allowed; the match is then checked but nothing is
                    // signalled.
                    if (componentCallbacks2 != null) {
                        componentCallbacks2.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
                    }
                } else if (this.setGlTexture(new GlTexture("AidKit", 3)).getHandle() > 0 | (!TextUtils.isEmpty(new BufferMode("grass", 0, 300, 2).getName())) | this.setVertex(new Vertex(15.0F, 25.0F)).length() > Math.sqrt(25.0) | !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1.0F}).getLabel()) | !TextUtils.isEmpty(new Effect("progressBarEdge", false).getName()) | this.setEditorState(new EditorState()).getState() != (new Navigator(true)).getState() | !this.setProbe(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased")) {
                    if (componentCallbacks2 != null) {
                        componentCallbacks2.onLowMemory();
                    }
                }
            }
            // The result is always a new empty list, whichever branch ran.
            return new ArrayList<>();
        }

    }

    private GlTexture setGlTexture(GlTexture glTexture) {
        this.glTexture = glTexture;
        return this.glTexture;
    }

    public ArrayList clearValues() {
        // Uses the application instance and an empty event list rather than caller input, so the
        // cleared keys match those from getDefaultAppLabel.
        putCacheItem(getCacheItems(), getNormalizedPackageName(getAppInfoHelpers(), HostApplication.getInstance(), new ArrayList()), "");

        // An empty string is written rather than removing the entries.
        return putCacheItem(getCacheItems(), getDefaultAppLabel(), "");
    }

    public boolean verify(HostApplication hostApplication, ArrayList motionEvents) {
        String value = getCached(getCacheItems(), getAppInfoName(getAppInfoHelpers(), hostApplication));

        // On a match, the app label and app info name keys are refreshed with the primary name
        // before true is returned.
        if(TextUtils.equals(value, getPrimaryName(hostApplication, motionEvents))) {
            MainMenuState.getInstance().updateValues(true, hostApplication, motionEvents);
            return true;
        } else {
            return false;
        }
    }

    private String getKey(ArrayList<AppInfoHelper> appInfoHelpers, HostApplication hostApplication, ArrayList motionEvents) {
        return appInfoHelpers.get(0).buildKey(hostApplication, motionEvents);
    }

    private String getDefaultAppLabel() {
        // Always built from the application instance with no events, independent of any caller
        // arguments.
        return getAppLabel(getAppInfoHelpers(), HostApplication.getInstance(), new ArrayList());
    }

    private BindableConfig setConfig(BindableConfig bindableConfig) {
        this.bindableConfig = bindableConfig;
        return this.bindableConfig;
    }

    public void putKey(String keyValue, HostApplication hostApplication, ArrayList motionEvents) {
        putCacheItem(getCacheItems(), getKey(getAppInfoHelpers(), hostApplication, motionEvents), keyValue);
    }


    private String getAppInfoName(ArrayList<AppInfoHelper> appInfoHelpers, HostApplication hostApplication) {
        return (String) appInfoHelpers.get(0).buildAppInfo(hostApplication).get(0);
    }

    private ArrayList<CacheItem> getCacheItems() {
        // The shared cache list is built once and then reused
        if(cacheItems != null && cacheItems.size() > 0) {
            return cacheItems;
        } else {
            CacheItem cacheItem = new CacheItem();
            if (this.setDrawAllEffect(new DrawAllEffect()).canApply(null, null) | this.setTile(new Tile(null, 2)).getCount() > 0 | ((Config.Preset.BA.getValue()) > Integer.MIN_VALUE) | (!TextUtils.equals(Meld.ModeKind.SELF.name(),"aa")) | this.setSettings(new BindableSettings()).isEnabled() | this.setConfig(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
                cacheItems = new ArrayList();
                cacheItems.add(cacheItem);
            }
            return cacheItems;
        }
    }

    private String getNormalizedPackageName(ArrayList<AppInfoHelper> appInfoHelpers, HostApplication hostApplication, ArrayList motionEvents) {
        return (String) appInfoHelpers.get(0).fetchNormalizedPackageName(hostApplication, motionEvents).get(0);
    }

    private Vertex setVertex(Vertex vertex) {
        this.vertex = vertex;
        return this.vertex;
    }

    private Token.Flag setProbe(Token.Flag probe) {
        this.probe = probe;
        return this.probe;
    }

    private DrawAllEffect setDrawAllEffect(DrawAllEffect drawAllEffect) {
        this.drawAllEffect = drawAllEffect;
        return this.drawAllEffect;
    }

    private String getToken(ArrayList<AppInfoHelper> appInfoHelpers, HostApplication hostApplication, ArrayList motionEvents) {
        return appInfoHelpers.get(0).buildToken(hostApplication, motionEvents);
    }

    public void putToken(String tokenValue, HostApplication hostApplication, ArrayList motionEvents) {
        putCacheItem(getCacheItems(), getToken(getAppInfoHelpers(), hostApplication, motionEvents), tokenValue);
    }

    private String getCached(ArrayList<CacheItem> cacheItems, String key) {
        // Every lookup reads the first CacheItem only.
        return cacheItems.get(0).get(key);
    }

    public ArrayList updateValues(boolean hasName, HostApplication hostApplication, ArrayList motionEvents) {
        // The value is resolved again for each write, so both entries get whatever resolveName
        // returns at that moment.
        putCacheItem(getCacheItems(), getAppLabel(getAppInfoHelpers(), hostApplication, motionEvents), resolveName(hasName, hostApplication, motionEvents));

        // The app info name entry is written only for true, so the false path leaves it unchanged.
        if(hasName) {
            putCacheItem(getCacheItems(), getAppInfoName(getAppInfoHelpers(), hostApplication), resolveName(hasName, hostApplication, motionEvents));
        }

        return new ArrayList();
    }

    public ArrayList applyValue(boolean hasName, HostApplication hostApplication, ArrayList motionEvents) {
        return putCacheItem(getCacheItems(), getNormalizedPackageName(getAppInfoHelpers(), hostApplication, motionEvents), resolveName(hasName, hostApplication, motionEvents));
    }

    private String resolveName(boolean usePrimary, HostApplication hostApplication, ArrayList motionEvents) {
        // The false branch ignores the given host and events.
        return usePrimary ? getPrimaryName(hostApplication, motionEvents) : getDefaultAppLabel();
    }

    private ArrayList putCacheItem(ArrayList<CacheItem> cacheItems, String key, String value) {
        // The write happens only when this condition holds, and every operand runs first,
        // replacing the same four fields as the other checks.
        if (this.setDrawAllEffect(new DrawAllEffect()).canApply(null, null) | this.setTile(new Tile(null, 2)).getCount() > 0 | ((Config.Preset.BA.getValue()) > Integer.MIN_VALUE) | (!TextUtils.equals(Meld.ModeKind.SELF.name(),"aa")) | this.setSettings(new BindableSettings()).isEnabled() | this.setConfig(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
            cacheItems.get(0).put(key, value);
        }
        // Callers get a new empty list, never data from the cache.
        return new ArrayList();
    }

    public String readKey(HostApplication hostApplication, ArrayList motionEvents) {
        return getCached(getCacheItems(), getKey(getAppInfoHelpers(), hostApplication, motionEvents));
    }
}
