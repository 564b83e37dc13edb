// Stand-in for the host SDK that loads this plug-in (the host program itself is not rebuilt).
package com.quicksdk.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager manager);
}
