/*
 * Shows a mediated banner ad at the bottom of an activity. setActivity stores the activity and
 * adds a bottom-anchored layout with a hidden inner container. loadAdWithCallback records the unit
 * id, then loads at once if the SDK config is ready, or registers mSettingConfigCallback to load
 * once it arrives. loadBannerAd replaces any earlier GMBannerAd, requests a new one, and on
 * success logs bidding and cache details before swapping the banner view into the container. Only
 * hideBanner and showBanner change visibility, so a loaded banner stays hidden until showBanner is
 * called.
 */
package org.cocos2dx.javascript.gromore;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import java.util.List;

public class MyBannerAd {
    /**
     * Every log line in this class uses this tag, and MyFullVideoAd uses the same value.
     */
    private static final String TAG = "test";
    
    private Activity rootActivity;
    
    /**
     * loadBannerAd reads this at load time, so a load deferred until config arrives uses the id
     * from the latest loadAdWithCallback call.
     */
    private String curAdUnitId = "";
    
    /**
     * Holds the current ad only; each loadBannerAd destroys it and creates a new one.
     */
    private GMBannerAd mTTBannerViewAd;
    /**
     * Stays null until setActivity runs initBannerLayout, so hideBanner and showBanner need
     * setActivity to have been called first.
     */
    private LinearLayout mBannerContainer;
    
    /**
     * Registered only when config was not ready at request time, and removed only in onDestroyAd.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad 在config 回调中加载广告");
            loadBannerAd();
        }
    };
    
    /**
     * Each call builds a fresh layout and adds it to the given activity's content.
     */
    public void setActivity(Activity mActivity){
        rootActivity = mActivity;
        initBannerLayout();
    }
    
    /**
     * If config is already loaded, the ad is requested now; otherwise the request waits in
     * mSettingConfigCallback.
     */
    public void loadAdWithCallback(String adId) {
        curAdUnitId = adId;
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e(TAG, "load ad 当前config配置存在，直接加载广告");
            loadBannerAd();
        } else {
            Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }
    
    /**
     * Unregistering first stops a pending config callback from starting a new load after teardown.
     */
    public void onDestroyAd(){
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTBannerViewAd != null) {
            mTTBannerViewAd.destroy();
        }
    }
    
    /**
     * Setting GONE removes the container from layout as well as hiding it, so it takes no space at
     * the bottom.
     */
    public void hideBanner(){
        mBannerContainer.setVisibility(View.GONE);
    }
    
    public void showBanner(){
        mBannerContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * The outer layout spans the full width with wrap-content height, and bottom gravity in
     * FrameLayout params pins it to the bottom. addContentView places it over the activity's
     * existing content.
     */
    private void initBannerLayout(){
        LinearLayout rootContainer = new LinearLayout(rootActivity);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        rootActivity.addContentView(rootContainer, rootParams);
        
        // The inner container centres the banner horizontally and starts GONE, so a load alone
        // never makes it visible.
        mBannerContainer = new LinearLayout(rootActivity);
        mBannerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        rootContainer.addView(mBannerContainer);
        mBannerContainer.setVisibility(View.GONE);
    }
    
    /**
     * Destroying the previous ad first keeps a single live GMBannerAd; the listener is attached
     * before loadAd so display events reach ttAdBannerListener.
     */
    private void loadBannerAd(){
        if (mTTBannerViewAd != null) {
            mTTBannerViewAd.destroy();
        }
        mTTBannerViewAd = new GMBannerAd(rootActivity, curAdUnitId);
        mTTBannerViewAd.setAdBannerListener(ttAdBannerListener);
        
        // The slot asks for a 600 by 90 image size and allows the close button.
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(600, 90)
                .setAllowShowCloseBtn(true)
                .build();
        
        mTTBannerViewAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            
            // On failure the container is emptied, so no banner from an earlier load remains on
            // screen.
            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.e(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
                mBannerContainer.removeAllViews();
                if (mTTBannerViewAd != null) {
                    Log.d(TAG, "banner adLoadInfo:" + mTTBannerViewAd.getAdLoadInfoList().toString());
                }
            }
            
            // Logs three SDK views of the result: the multi-level bidding entries, the single
            // best-priced entry, and the whole cache pool, each skipped when the SDK returns null.
            @Override
            public void onAdLoaded() {
                List<GMAdEcpmInfo> list = mTTBannerViewAd.getMultiBiddingEcpm();
                if (list != null) {
                    for (GMAdEcpmInfo adEcpmInfo : list) {
                        Log.e(TAG, "***多阶+client相关信息*** " +
                                "AdNetworkPlatformId" + adEcpmInfo.getAdNetworkPlatformId() +
                                "  AdNetworkRitId:" + adEcpmInfo.getAdNetworkRitId() +
                                "  ReqBiddingType:" + adEcpmInfo.getReqBiddingType() +
                                "  PreEcpm:" + adEcpmInfo.getPreEcpm() +
                                "  LevelTag:" + adEcpmInfo.getLevelTag() +
                                "  ErrorMsg:" + adEcpmInfo.getErrorMsg()
                        );
                    }
                }
                
                GMAdEcpmInfo bestEcpm = mTTBannerViewAd.getBestEcpm();
                if (bestEcpm != null) {
                    Log.e(TAG, "***实时填充/缓存池中价格最优的代码位信息*** " +
                            "AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId() +
                            "  AdNetworkRitId:" + bestEcpm.getAdNetworkRitId() +
                            "  ReqBiddingType:" + bestEcpm.getReqBiddingType() +
                            "  PreEcpm:" + bestEcpm.getPreEcpm() +
                            "  LevelTag:" + bestEcpm.getLevelTag() +
                            "  ErrorMsg:" + bestEcpm.getErrorMsg()
                    );
                }
                
                List<GMAdEcpmInfo> cacheList = mTTBannerViewAd.getCacheList();
                if (cacheList != null) {
                    for (GMAdEcpmInfo adEcpmInfo : cacheList) {
                        Log.e(TAG, "***缓存池的全部信息*** " +
                                "AdNetworkPlatformId" + adEcpmInfo.getAdNetworkPlatformId() +
                                "  AdNetworkRitId:" + adEcpmInfo.getAdNetworkRitId() +
                                "  ReqBiddingType:" + adEcpmInfo.getReqBiddingType() +
                                "  PreEcpm:" + adEcpmInfo.getPreEcpm() +
                                "  LevelTag:" + adEcpmInfo.getLevelTag() +
                                "  ErrorMsg:" + adEcpmInfo.getErrorMsg()
                        );
                    }
                }
                
                // Clearing before adding keeps at most one banner view in the container; a null
                // banner view leaves it empty.
                mBannerContainer.removeAllViews();
                if (mTTBannerViewAd != null) {
                    View bannerView = mTTBannerViewAd.getBannerView();
                    if (bannerView != null) {
                        mBannerContainer.addView(bannerView);
                    }
                    Log.e(TAG, "adNetworkPlatformId: " + mTTBannerViewAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + mTTBannerViewAd.getAdNetworkRitId() + "   preEcpm: " + mTTBannerViewAd.getPreEcpm());
                }
                Log.i(TAG, "banner load success ");
                if (mTTBannerViewAd != null) {
                    Log.d(TAG, "banner adLoadInfo:" + mTTBannerViewAd.getAdLoadInfoList().toString());
                }
            }
        });
    }
    
    /**
     * Every callback here only logs; clicks, closes and show failures change no state.
     */
    GMBannerAdListener ttAdBannerListener = new GMBannerAdListener() {
        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked");
        }
        
        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened");
        }
        
        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication");
        }
        
        @Override
        public void onAdClosed() {
            Log.d(TAG, "onAdClosed");
        }
        
        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }
        
        @Override
        public void onAdShowFail(AdError adError) {
            Log.d(TAG, "onAdShowFail");
        }
    };
}
