// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the reward a watched
// rewarded ad reports. The game reads nothing from it.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
