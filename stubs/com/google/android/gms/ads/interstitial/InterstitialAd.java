// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: there is no ad
// service here, so a load fills at once unless a test asked for the next load to fail, and
// showing the ad shows nothing: the player closes it at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {
    private static Integer nextLoadError;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    /** Makes the next load report onAdFailedToLoad with this AdRequest error code. */
    public static synchronized void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        Integer error;
        synchronized (InterstitialAd.class) {
            error = nextLoadError;
            nextLoadError = null;
        }
        if (error != null) {
            callback.onAdFailedToLoad(new LoadAdError(error));
        } else {
            callback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
