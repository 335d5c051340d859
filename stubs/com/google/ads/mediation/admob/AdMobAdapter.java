// Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK, which no reachable
// registry serves: only its class is used, as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
