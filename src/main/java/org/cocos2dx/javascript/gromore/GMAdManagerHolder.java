/*
 * Starts the mediation ad SDK with the fixed app ID; loads such as MyRewardVideoAd's wait until
 * its config has loaded.
 */
package org.cocos2dx.javascript.gromore;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import org.cocos2dx.javascript.Constans;

/**
 * 初始化聚合广告SDK
 */
public class GMAdManagerHolder {

    public static void init(Context context) {
        GMMediationAdSdk.initialize(context, Constans.AD_APP_ID);
    }
}
