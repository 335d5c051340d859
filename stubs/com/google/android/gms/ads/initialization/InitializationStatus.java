// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the status handed to
// OnInitializationCompleteListener once MobileAds has initialised.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
