// Stand-in for the plugin framework's host class of this name, which no package registry serves.
// It holds only the members this app calls or implements.
package com.tencent.shadow.dynamic.host;

import java.io.File;
import java.util.concurrent.Future;

public interface PluginManagerUpdater {
    boolean wasUpdating();

    Future<File> update();

    File getLatest();

    Future<Boolean> isAvailable(File file);
}
