// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: told when a
// full-screen ad the player saw has been closed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
