// Stand-in for the host SDK that loads this plug-in: the nodes at which it runs plug-ins.
package com.quicksdk.plugin;

public enum PluginNode {
    ONAPPLICATION_ONCREATE,
    AFTER_LOGIN,
    SET_GAME_ROLE,
    BEFOER_CHANNEL_PAY,
    ON_RESUME,
    ON_DESTROY,
    AFTER_LOGOUT
}
