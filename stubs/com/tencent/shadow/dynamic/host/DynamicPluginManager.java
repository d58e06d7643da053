// Stand-in for the plugin framework's host class of this name, which no package registry serves.
// It keeps the updater it is built with and loads no plugin.
package com.tencent.shadow.dynamic.host;

public class DynamicPluginManager implements PluginManager {
    private final PluginManagerUpdater updater;

    public DynamicPluginManager(PluginManagerUpdater updater) {
        this.updater = updater;
    }

    public PluginManagerUpdater getUpdater() {
        return updater;
    }
}
