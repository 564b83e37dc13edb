/*
 * Ties a reward video load to the mediation SDK's config state. loadAdWithCallback records the
 * unit and loads at once if config is loaded; otherwise it registers a callback that loads when
 * config arrives. Each load destroys the previous ad object before making a new one for the stored
 * activity and unit. The load callback attaches the rewarded listener and shows the ad only if it
 * reports ready. Every listener method only logs, so nothing is returned to the caller and a
 * failed load is not retried.
 */
package org.cocos2dx.javascript.gromore;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Loads a reward video ad and shows it as soon as it is cached, like MyFullVideoAd. setActivity
 * must run first.
 */
public class MyRewardVideoAd {
    private static final String TAG = "test";

    private Activity rootActivity;

    private GMRewardAd mTTRewardAd;

    /**
     * Overwritten by every loadAdWithCallback call and read only when loadAd runs, so after
     * several calls before config arrives, the last unit wins.
     */
    private String curAdUnitId = "";

    /**
     * Registered only while config is not loaded; onDestroyAd unregisters it so that config
     * arriving after teardown loads nothing.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad 在config 回调中加载广告");
            loadAd();
        }
    };

    public void setActivity(Activity mActivity) {
        rootActivity = mActivity;
    }

    /**
     * The orientation flag is kept for the game's call; the reward slot does not use it.
     */
    public void loadAdWithCallback(boolean isVertical, String adId) {
        curAdUnitId = adId;
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    public void onDestroyAd() {
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTRewardAd != null) {
            mTTRewardAd.destroy();
        }
    }

    private void loadAd() {
        // Releases the earlier ad before replacing the field, so that at most one reward ad object
        // from this instance is live.
        if (mTTRewardAd != null) {
            mTTRewardAd.destroy();
        }
        mTTRewardAd = new GMRewardAd(rootActivity, curAdUnitId);
        // The reward name and amount are fixed here. onRewardVerify logs them back; with this slot
        // the log reads "金币 x 3.0".
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setRewardName("金币")
                .setRewardAmount(3)
                .build();
        mTTRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e(TAG, "onRewardVideoLoadFail....激励视频加载失败！" + adError.message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached....缓存成功！");
                // If the cached ad is not ready, it is neither shown nor reloaded.
                if (mTTRewardAd.isReady()) {
                    mTTRewardAd.setRewardAdListener(mTTRewardedAdListener);
                    mTTRewardAd.showRewardAd(rootActivity);
                }
            }
        });
    }

    /**
     * Initialised when the object is built, so it is set before any load callback can pass it to
     * setRewardAdListener.
     */
    private GMRewardedAdListener mTTRewardedAdListener = new GMRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            Log.d(TAG, "onRewardedAdShow");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.d(TAG, "onRewardVerify " + rewardItem.getRewardName() + " x " + rewardItem.getAmount());
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete");
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d(TAG, "onRewardedAdClosed");
        }
    };
}
