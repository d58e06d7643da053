/*
 * Plugin-manager updater tied to one local file: getLatest always returns the file given at
 * construction, wasUpdating is always false, and the availability and update futures are null.
 */
package plugin.host;

import com.tencent.shadow.dynamic.host.PluginManagerUpdater;

import java.io.File;
import java.util.concurrent.Future;

public class LocalPluginUpdater implements PluginManagerUpdater {
    public final File latestFile;

    public LocalPluginUpdater(File latestFile) {
        this.latestFile = latestFile;
    }

    @Override
    public File getLatest() {
        return this.latestFile;
    }

    @Override
    public Future<Boolean> isAvailable(File file) {
        return null;
    }

    @Override
    public Future<File> update() {
        return null;
    }

    @Override
    public boolean wasUpdating() {
        return false;
    }
}
