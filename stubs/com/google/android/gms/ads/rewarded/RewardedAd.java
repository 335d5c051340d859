// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: there is no ad
// service here, so a load fills at once unless a test asked for the next load to fail, and
// showing the ad reports its reward at once and then its closing, as if the player had watched it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private static Integer nextLoadError;
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    /** Makes the next load report onAdFailedToLoad with this AdRequest error code. */
    public static synchronized void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        Integer error;
        synchronized (RewardedAd.class) {
            error = nextLoadError;
            nextLoadError = null;
        }
        if (error != null) {
            callback.onAdFailedToLoad(new LoadAdError(error));
        } else {
            callback.onAdLoaded(new RewardedAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem());
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
