// Stand-in for the host SDK that loads this plug-in: keeps the plug-ins registered at each node
// and runs them, in registration order, when the host reaches that node.
package com.quicksdk.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private final Map<PluginNode, List<IPlugin>> plugins = new EnumMap<>(PluginNode.class);

    public void registerPlugin(PluginNode node, IPlugin plugin) {
        if (!plugins.containsKey(node)) {
            plugins.put(node, new ArrayList<IPlugin>());
        }
        plugins.get(node).add(plugin);
    }

    public void callPlugin(PluginNode node, Object... args) {
        if (plugins.containsKey(node)) {
            for (IPlugin plugin : plugins.get(node)) {
                plugin.callPlugin(args);
            }
        }
    }
}
