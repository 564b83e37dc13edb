// Stand-in for the ad service (not rebuilt): the price information of the stand-in's one ad.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String adNetworkRitId;

    public GMAdEcpmInfo(String adNetworkRitId) {
        this.adNetworkRitId = adNetworkRitId;
    }

    public String getAdNetworkPlatformId() {
        return "stand-in";
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public String getReqBiddingType() {
        return "0";
    }

    public String getPreEcpm() {
        return "0";
    }

    public String getLevelTag() {
        return "";
    }

    public String getErrorMsg() {
        return "";
    }
}
