// Stand-in for the host SDK that loads this plug-in: a login outcome.
package com.quicksdk.plugin;

public enum PluginStatus {
    LOGIN_SUCCESS,
    LOGIN_FAILED
}
