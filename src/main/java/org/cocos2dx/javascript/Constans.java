/*
 * Ad app ID given to GMMediationAdSdk.initialize, and the code-position IDs named for banner,
 * interstitial and video slots.
 */
package org.cocos2dx.javascript;

/**
 * 广告应用与代码位
 */
public class Constans {
    public static final String AD_APP_ID = "5000001";
    public static final String AD_BANNER_ID = "900000001";
    public static final String AD_INTERSTIAL_ID = "900000002";
    public static final String AD_VIDEO_ID = "900000003";
}
