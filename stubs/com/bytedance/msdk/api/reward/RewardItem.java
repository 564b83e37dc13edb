// Stand-in for the ad service (not rebuilt): the reward of a watched reward video.
package com.bytedance.msdk.api.reward;

public class RewardItem {
    private final String rewardName;
    private final float amount;

    public RewardItem(String rewardName, float amount) {
        this.rewardName = rewardName;
        this.amount = amount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public float getAmount() {
        return amount;
    }
}
