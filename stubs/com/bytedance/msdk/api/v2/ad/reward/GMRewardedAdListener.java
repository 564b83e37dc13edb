// Stand-in for the ad service (not rebuilt).
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {
    void onRewardedAdShow();

    void onRewardVerify(RewardItem rewardItem);

    void onVideoComplete();

    void onRewardedAdClosed();
}
