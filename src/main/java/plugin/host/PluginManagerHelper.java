/*
 * Builds a dynamic plugin manager backed by a LocalPluginUpdater for the given file.
 * loadUpdaterAndLatest returns a two-element list, with the updater at index 0 and its latest file
 * at index 1; createPluginManager reads those indices, so the order of the adds must stay.
 */
package plugin.host;

import com.tencent.shadow.dynamic.host.DynamicPluginManager;
import com.tencent.shadow.dynamic.host.PluginManager;
import com.tencent.shadow.dynamic.host.PluginManagerUpdater;

import java.io.File;
import java.util.ArrayList;

public class PluginManagerHelper {
    public static PluginManager createPluginManager(File pluginFilesDir) {
        ArrayList updaterAndLatest = loadUpdaterAndLatest(pluginFilesDir);
        // Index 1 holds the file passed in, so the result is null only when pluginFilesDir is
        // null.
        if (updaterAndLatest.get(1) != null) {
            return new DynamicPluginManager((PluginManagerUpdater) updaterAndLatest.get(0));
        }
        return null;
    }

    public static final ArrayList loadUpdaterAndLatest(File pluginFilesDir) {
        LocalPluginUpdater localPluginUpdate = new LocalPluginUpdater(pluginFilesDir);

        File pluginLoaderOrRuntimeManagerApk = localPluginUpdate.getLatest();
        ArrayList updaterAndLatest = new ArrayList();
        updaterAndLatest.add(localPluginUpdate);
        updaterAndLatest.add(pluginLoaderOrRuntimeManagerApk);
        return updaterAndLatest;
    }

}
