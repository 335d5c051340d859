// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: told the reward when
// the player has watched a rewarded ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
