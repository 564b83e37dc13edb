/*
 * Singleton that owns one instance of each ad helper and forwards game-side calls to them.
 * initSDKInApp sets up GMAdManagerHolder from a Context. initSDK creates the full-screen, reward
 * and banner helpers for the activity and starts the banner load. The load, hide and show methods
 * need initSDK to have run first, because the helpers are null until then; only onDestroyAd checks
 * for null.
 */
package org.cocos2dx.javascript.gromore;

import android.app.Activity;
import android.content.Context;

import org.cocos2dx.javascript.Constans;

public class MyCSJSdk {
    private static Activity ADContext;
    private static MyCSJSdk instance;

    private MyFullVideoAd _myFullVideoAd;
    private MyRewardVideoAd _myRewardVideoAd;
    private MyBannerAd _myBannerAd;

    /**
     * The single instance is created on the first call and reused after that.
     */
    public static MyCSJSdk getInstance() {
        if (instance == null) {
            instance = new MyCSJSdk();
        }
        return instance;
    }

    public void initSDKInApp(Context context) {
        GMAdManagerHolder.init(context);
    }
    
    /**
     * The banner is requested right away, but it stays hidden until showBanner is called.
     */
    public void initSDK(Activity mActivity) {
        ADContext = mActivity;
        
        _myFullVideoAd = new MyFullVideoAd();
        _myFullVideoAd.setActivity(ADContext);
        
        _myRewardVideoAd = new MyRewardVideoAd();
        _myRewardVideoAd.setActivity(ADContext);

        _myBannerAd = new MyBannerAd();
        _myBannerAd.setActivity(ADContext);
        _myBannerAd.loadAdWithCallback(Constans.AD_BANNER_ID);
    }

    /**
     * Passing true makes the helper request vertical orientation.
     */
    public void loadFullAd() {
        _myFullVideoAd.loadAdWithCallback( true, Constans.AD_INTERSTIAL_ID);
    }
    
    /**
     * Each helper is checked for null, so this is safe to call before initSDK.
     */
    public void onDestroyAd() {
        if (_myFullVideoAd != null) {
            _myFullVideoAd.onDestroyAd();
        }
        if (_myRewardVideoAd != null) {
            _myRewardVideoAd.onDestroyAd();
        }
        if (_myBannerAd != null) {
            _myBannerAd.onDestroyAd();
        }
    }
    
    public void loadRewardAd() {
        _myRewardVideoAd.loadAdWithCallback( true, Constans.AD_VIDEO_ID);
    }
    
    public void hideBanner() {
        _myBannerAd.hideBanner();
    }

    public void showBanner() {
        _myBannerAd.showBanner();
    }
}
