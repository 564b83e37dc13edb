// Stand-in for the ad service (not rebuilt): a loaded video is cached at once; showing it plays
// it through: shown, complete, closed.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdLoadCallback loadCallback;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo adSlot, GMFullVideoAdLoadCallback callback) {
        loadCallback = callback;
        load();
    }

    @Override
    protected void onLoaded() {
        loadCallback.onFullVideoAdLoad();
        loadCallback.onFullVideoCached();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        loadCallback.onFullVideoLoadFail(error);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Events fire at once and the activity goes unused; the real SDK plays the video on screen
     * first.
     */
    public void showFullAd(Activity activity) {
        destroy();
        listener.onFullVideoAdShow();
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
    }
}
