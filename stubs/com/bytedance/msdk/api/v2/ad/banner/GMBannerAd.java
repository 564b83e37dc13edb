// Stand-in for the ad service (not rebuilt): a loaded banner is a plain solid-coloured view with
// the word "Ad"; destroy takes it off the screen.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private final Activity activity;
    private GMBannerAdListener listener;
    private GMBannerAdLoadCallback loadCallback;
    private TextView bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(adUnitId);
        this.activity = activity;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, GMBannerAdLoadCallback callback) {
        loadCallback = callback;
        load();
    }

    @Override
    protected void onLoaded() {
        bannerView = new TextView(activity);
        bannerView.setText("Ad");
        bannerView.setTextColor(Color.WHITE);
        bannerView.setBackgroundColor(Color.rgb(33, 97, 140));
        bannerView.setGravity(Gravity.CENTER);
        // onAdShow fires right after loading, before the view is on screen; the real SDK reports a
        // show only once the banner is displayed.
        loadCallback.onAdLoaded();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    protected void onLoadFailed(AdError error) {
        loadCallback.onAdFailedToLoad(error);
    }

    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
