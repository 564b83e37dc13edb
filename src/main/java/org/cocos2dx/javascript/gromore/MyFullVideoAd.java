/*
 * Loads a mediated full-screen video ad and shows it as soon as it is cached. loadAdWithCallback
 * stores the unit id and orientation flag, then loads now or registers mSettingConfigCallback to
 * load once the SDK config arrives. loadAd replaces any earlier GMFullVideoAd and requests a new
 * one. The cached callback calls showAd, which attaches mTTFullVideoAdListener and shows only if
 * the ad is ready. If showing fails, the listener calls loadAd again with the same stored id and
 * orientation.
 */
package org.cocos2dx.javascript.gromore;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.util.List;

public class MyFullVideoAd {
    private static final String TAG = "test";
    
    private Activity rootActivity;
    
    private GMFullVideoAd mTTFullVideoAd;
    
    /**
     * False by default; loadAdWithCallback overwrites it on every call, and MyCSJSdk passes true.
     */
    private boolean isVertical = false;
    private String curAdUnitId = "";
    
    /**
     * Registered only when config is not ready at request time, and removed only in onDestroyAd.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad 在config 回调中加载广告");
            loadAd();
        }
    };
    
    /**
     * Only stores the activity; this helper adds no views of its own.
     */
    public void setActivity(Activity mActivity){
        rootActivity = mActivity;
    }
    
    /**
     * Both fields are set before any load, because loadAd reads them instead of taking parameters.
     */
    public void loadAdWithCallback(boolean isVertical,String adId) {
        curAdUnitId = adId;
        this.isVertical = isVertical;
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e(TAG, "load ad 当前config配置存在，直接加载广告");
            loadAd();
        } else {
            Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }
    
    /**
     * Unregistering first keeps a pending config callback from starting a load after teardown.
     */
    public void onDestroyAd(){
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTFullVideoAd != null) {
            mTTFullVideoAd.destroy();
        }
    }
    
    private void loadAd() {
        // Copying the id into a local fixes the unit for this request.
        final String curUnitId = curAdUnitId;
        // 1 = vertical, 2 = horizontal
        int orientation;
        // With isVertical true the orientation is 1, otherwise 2.
        if (isVertical) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        // Destroying the old ad first keeps a single live GMFullVideoAd.
        if (mTTFullVideoAd != null) {
            mTTFullVideoAd.destroy();
        }
        mTTFullVideoAd = new GMFullVideoAd(rootActivity, curUnitId);
        // The slot uses the default per-network option objects from GMAdOptionUtil and the
        // orientation chosen above.
        GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setOrientation(orientation)
                .build();
        mTTFullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            // A load failure is only logged; no retry is made here.
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                Log.e(TAG, "onFullVideoLoadFail....全屏加载失败！" + adError.message);
                if (mTTFullVideoAd != null) {
                    Log.e(TAG, "ad load infos: " + mTTFullVideoAd.getAdLoadInfoList());
                }
            }
            // A loaded ad is not shown yet; showing waits for onFullVideoCached.
            @Override
            public void onFullVideoAdLoad() {
                List<GMAdEcpmInfo> list = mTTFullVideoAd.getMultiBiddingEcpm();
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
                
                GMAdEcpmInfo bestEcpm = mTTFullVideoAd.getBestEcpm();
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
                
                List<GMAdEcpmInfo> cacheList = mTTFullVideoAd.getCacheList();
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

                Log.d(TAG, "onFullVideoAdLoad....加载成功！");
                if (mTTFullVideoAd != null) {
                    Log.d(TAG, "ad load infos: " + mTTFullVideoAd.getAdLoadInfoList());
                }
            }
            
            // Showing on cache means the ad appears with no further call from the game.
            @Override
            public void onFullVideoCached(){
                Log.d(TAG, "onFullVideoCached....缓存成功！");
                showAd();
            }
            
        });
    }
    
    /**
     * The isReady check skips showing an ad that was destroyed or is not ready; the listener is
     * attached here, just before display.
     */
    private void showAd(){
        if (mTTFullVideoAd != null && mTTFullVideoAd.isReady()) {
            mTTFullVideoAd.setFullVideoAdListener(mTTFullVideoAdListener);
            mTTFullVideoAd.showFullAd(rootActivity);
            Log.e(TAG, "adNetworkPlatformId: " + mTTFullVideoAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + mTTFullVideoAd.getAdNetworkRitId() + "   preEcpm: " + mTTFullVideoAd.getPreEcpm());
        }
    }
    
    private GMFullVideoAdListener mTTFullVideoAdListener = new GMFullVideoAdListener() {
        
        @Override
        public void onFullVideoAdShow() {
            Log.d(TAG, "onFullVideoAdShow");
        }
        
        @Override
        public void onFullVideoAdClick() {
            Log.d(TAG, "onFullVideoAdClick");
        }
        
        @Override
        public void onFullVideoAdClosed() {
            Log.d(TAG, "onFullVideoAdClosed");
        }
        
        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete");
        }
        
        @Override
        public void onVideoError() {
            Log.d(TAG, "onVideoError");
        }
        
        @Override
        public void onSkippedVideo() {
            Log.d(TAG, "onSkippedVideo");
        }
        
        // Reward results are ignored for this ad type.
        @Override
        public void onRewardVerify(RewardItem rewardItem) {
        }
        
        // Reloading uses the stored id and orientation, and a successful reload is shown again
        // through onFullVideoCached.
        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            Log.d(TAG, "onFullVideoAdShowFail");
            loadAd();
        }
    };
}
