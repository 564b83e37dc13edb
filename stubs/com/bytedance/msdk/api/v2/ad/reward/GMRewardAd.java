// Stand-in for the ad service (not rebuilt): a loaded reward video is cached at once; showing it
// plays it through: shown, rewarded, complete, closed.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdLoadCallback loadCallback;
    private GMRewardedAdListener listener;
    private RewardItem reward;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        loadCallback = callback;
        reward = new RewardItem(adSlot.getRewardName(), adSlot.getRewardAmount());
        load();
    }

    @Override
    protected void onLoaded() {
        loadCallback.onRewardVideoCached();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        loadCallback.onRewardVideoLoadFail(error);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reward and events fire at once, with nothing shown; the real SDK plays the video first.
     */
    public void showRewardAd(Activity activity) {
        destroy();
        listener.onRewardedAdShow();
        listener.onRewardVerify(reward);
        listener.onVideoComplete();
        listener.onRewardedAdClosed();
    }
}
