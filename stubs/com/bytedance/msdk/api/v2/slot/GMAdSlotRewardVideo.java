// Stand-in for the ad service (not rebuilt): the reward video slot's settings; the reward that
// it names is what a watched video gives.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    private final String rewardName;
    private final int rewardAmount;

    private GMAdSlotRewardVideo(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {
        private String rewardName = "";
        private int rewardAmount = 0;

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(rewardName, rewardAmount);
        }
    }
}
