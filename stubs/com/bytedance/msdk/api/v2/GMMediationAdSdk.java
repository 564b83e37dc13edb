// Stand-in for the ad service (not rebuilt): initialize loads the config on the main looper and
// then calls, once, the config callbacks registered until then.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static boolean configLoaded = false;

    /**
     * The app id is ignored and the config always counts as loaded one main-looper turn later,
     * unlike the real SDK, which fetches its settings over the network.
     */
    public static void initialize(Context context, String appId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                configLoaded = true;
                List<GMSettingConfigCallback> pending = new ArrayList<>(callbacks);
                callbacks.clear();
                for (GMSettingConfigCallback callback : pending) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }
}
