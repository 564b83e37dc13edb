// Stand-in for the ad service (not rebuilt): the per-network options carry nothing here.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static Builder getGMAdSlotGDTOption() {
        return new Builder();
    }

    public static Builder getGMAdSlotBaiduOption() {
        return new Builder();
    }

    public static class Builder {
        public Option build() {
            return new Option();
        }
    }

    public static class Option {
    }
}
