// Stand-in for the ad service (not rebuilt): what its ads share. A load answers on the main
// looper: failed for an empty unit id, else loaded and ready until shown or destroyed.
package com.bytedance.msdk.api.v2.ad;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.Collections;
import java.util.List;

public abstract class GMBaseAd {
    private final String adUnitId;
    private boolean ready = false;

    protected GMBaseAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Any non-empty unit id loads with no network request, unlike the real SDK, which fetches ads
     * over the network.
     */
    protected void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    onLoadFailed(new AdError(40001, "empty ad unit id"));
                    return;
                }
                ready = true;
                onLoaded();
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    public List<String> getAdLoadInfoList() {
        return Collections.singletonList(adUnitId + (ready ? ": ready" : ": not ready"));
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return Collections.singletonList(getBestEcpm());
    }

    public GMAdEcpmInfo getBestEcpm() {
        return new GMAdEcpmInfo(adUnitId);
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return getMultiBiddingEcpm();
    }

    public String getAdNetworkPlatformId() {
        return getBestEcpm().getAdNetworkPlatformId();
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return getBestEcpm().getPreEcpm();
    }
}
