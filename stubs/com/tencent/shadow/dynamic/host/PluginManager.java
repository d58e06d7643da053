// Stand-in for the plugin framework's host class of this name, which no package registry serves.
// The app only passes a manager on, so it declares no member.
package com.tencent.shadow.dynamic.host;

public interface PluginManager {
}
