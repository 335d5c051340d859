// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: why an ad did not
// load, as one of the AdRequest error codes.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
