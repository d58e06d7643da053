package app.cards.table;

import android.content.ComponentCallbacks2;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.priberix.its.angle.or.directi.host.HostApplication;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import app.screen.state.EditorState;
import app.screen.state.Navigator;
import app.cards.table.core.text.Token;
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
import app.cards.table.tiles.Shape;
import app.cards.table.model.Tile;
import app.cards.table.tiles.TileGroup;
import app.mahjong.core.Position;
import app.support.util.codec.KeyCodec;

public class AppInfoHelper {
    public EditorState wave;
    public BindableSettings metrics;
    public Token.Flag sourceInfo;
    public Vertex size;
    public GlTexture holder;
    public Tile taskHandle;
    public DrawAllEffect provider;
    public BindableConfig payload;

    /**
     * Returns the caller's list holding exactly one entry, the app's display label, or an empty
     * string when the label cannot be read. The list passed in is cleared and reused, so the
     * caller's contents are lost.
     */
    private ArrayList queryAppLabel(HostApplication context, ArrayList arrayList) {
        String appName = "";
        arrayList.add("");
        // Non-short-circuit | evaluates every operand, so all the setters run and reassign
        // provider, taskHandle, metrics and payload on each call, whatever earlier operands
        // return.
        if (setProvider(new DrawAllEffect()).canApply(null, null) | setTaskHandle(new Tile(null, 2)).getCount() > 0 | Config.Preset.BA.getValue() > Integer.MIN_VALUE | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa") | setMetrics(new BindableSettings()).isActive() | updatePayload(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
            try {
                final PackageManager pm = context.getPackageManager();
                // The same list comes back with the package name as its only entry, replacing the
                // empty placeholder added above.
                ArrayList ret = fetchPackageName(context, arrayList);
                final PackageInfo pi = pm.getPackageInfo((String) ret.get(0), 0);
                appName = pi.applicationInfo.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // The label stays empty here, so callers still get one entry.
                e.printStackTrace();
            }
        }
        arrayList.clear();
        arrayList.add(appName);
        return arrayList;
    }

    // Inserts a dot before, between and after every character of the first entry
    private ArrayList normalizeName(ArrayList arrayList) {
        // For example, "ab" becomes ".a.b." and an empty string becomes ".".
        String text = ((String) arrayList.get(0)).replaceAll("", "\\.");
        boolean flag = setProvider(new DrawAllEffect()).canApply(null, null) | setMetrics(new BindableSettings()).isActive() | Config.Preset.BA.getValue() > Integer.MIN_VALUE | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa") | setTaskHandle(new Tile(null, 2)).getCount() > 0;
        // When the check is false, the list is returned with its entry left as it was.
        if (updatePayload(new BindableConfig()).getItems().size() > Integer.MIN_VALUE | flag) {
            arrayList.clear();
            arrayList.add(text);
        }
        return arrayList;
    }

    /**
     * Clears the given list and returns it with the package name as its only entry.
     */
    private ArrayList fetchPackageName(HostApplication context, ArrayList arrayList) {
        String packageName = context.getPackageName();
        arrayList.clear();
        arrayList.add(packageName);
        return arrayList;
    }
    public ArrayList fetchNormalizedPackageName(HostApplication context, ArrayList arrayList) {
        return normalizeName(fetchPackageName(context, arrayList));
    }

    public ArrayList fetchAppLabel(HostApplication context, ArrayList arrayList) {
        return normalizeName(queryAppLabel(context, arrayList));
    }
    private DrawAllEffect setProvider(DrawAllEffect value) {
        this.provider = value;
        return value;
    }

    private Vertex setSize(Vertex value) {
        this.size = value;
        return value;
    }

    private GlTexture setHolder(GlTexture value) {
        this.holder = value;
        return value;
    }

    private Token.Flag setSourceInfo(Token.Flag value) {
        this.sourceInfo = value;
        return value;
    }

    private BindableSettings setMetrics(BindableSettings value) {
        this.metrics = value;
        return value;
    }

    private Tile setTaskHandle(Tile value) {
        this.taskHandle = value;
        return value;
    }

    // Stores the value only when one of the checks holds, otherwise returns null
    private BindableConfig updatePayload(BindableConfig value) {
        // Every check runs because of |, so holder, size, wave and sourceInfo are reassigned on
        // each call.
        if (setHolder(new GlTexture("AidKit", 3)).getHandle() > 0 | !TextUtils.isEmpty(new BufferMode("grass", 0, 300, 2).getName()) | setSize(new Vertex(15.0F, 25.0F)).length() > Math.sqrt(25.0) | !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1.0F}).getLabel()) | !TextUtils.isEmpty(new Effect("progressBarEdge", false).getName()) | setWave(new EditorState()).getState() != new Navigator(true).getState() | !setSourceInfo(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased")) {
            this.payload = value;
            return value;
        }
        return null;
    }
    private EditorState setWave(EditorState value) {
        this.wave = value;
        return value;
    }

    public ArrayList getAppLabel(HostApplication context, ArrayList arrayList) {
        return normalizeName(queryAppLabel(context, arrayList));
    }
 /**
  * Returns at once, before the background work finishes. The TileGroup returned answers null for
  * every getter.
  */
 public final TileGroup startRandomTask(final Integer baseNum, final ComponentCallbacks2 listener) {

        new AsyncTask<Void, Void, Integer>() {

            @Override
            public Integer doInBackground(Void... voids) {
                Random rand = new Random();
                int num = (int)(rand.nextInt(200));
                // Gives baseNum plus a value from 0 to 199. Unboxing throws on a null baseNum, and
                // the sum wraps for baseNum near Integer.MAX_VALUE.
                int randomNum = Integer.parseInt(String.valueOf(baseNum + num));
                return randomNum;
            }

            @Override
            public void onPostExecute(Integer randomNum) {
                super.onPostExecute(randomNum);

                String numStr = "randomNum =" + randomNum;
                // onPostExecute runs on the main thread, so the listener is called there.
                if (listener != null) listener.onTrimMemory(randomNum);
            }
        }.execute();
        return new TileGroup() {
                 @Override
                 public Tile getTile() {
                     return null;
                 }

                 @Override
                 public Position getPosition() {
                     return null;
                 }

                 @Override
                 public Shape getShape() {
                     return null;
                 }

                 @Override
                 public Set<Tile> getTiles() {
                     return null;
                 }
             };

    }




    /**
     * Returns the dotted label followed by the dotted package name, or an empty list when the
     * check fails.
     */
    public ArrayList buildAppInfo(HostApplication context) {
        ArrayList appName = getAppLabel(context, new ArrayList());
        ArrayList info = fetchNormalizedPackageName(context, new ArrayList());
        ArrayList result = new ArrayList();
        if (setMetrics(new BindableSettings()).isActive() | Config.Preset.BA.getValue() > Integer.MIN_VALUE | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa") | setProvider(new DrawAllEffect()).canApply(null, null) | setTaskHandle(new Tile(null, 2)).getCount() > 0 | updatePayload(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
            result.add(appName.get(0));
            result.add(info.get(0));
        }
        return result;
    }

    public String buildToken(HostApplication context, ArrayList arrayList) {
        String KEY = HostApplication.getKey();

        // Uses the raw label, not the dotted form.
        String appName = (String) this.queryAppLabel(context, arrayList).get(0);

        int len = appName.length();
        int len2 = len * len;
        // The cube of the label length. "Cards" gives 5 * 25 = 125, and an empty label gives 0.
        // Lengths above 1290 overflow int.
        int value = appName.length() * len2;
        String valueStr = String.valueOf(value);
        String name = KeyCodec.encode(KEY, valueStr);

        return name;
    }

    public String buildKey(HostApplication context, ArrayList arrayList) {
        String KEY = HostApplication.getKey();

        String appName = (String) this.queryAppLabel(context, arrayList).get(0);

        int len = appName.length();
        // The square of the label length. "Cards" gives 25.
        int value = appName.length() * len;
        String valueStr = String.valueOf(value);
        String name = KeyCodec.encode(KEY, valueStr);

        return name;
    }
}
