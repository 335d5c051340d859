/*
 * Full-screen activity that shows one interstitial ad and then backs out. onCreate hides the
 * progress bar, creates the analytics logger and, when ads are enabled, asks AdConsentManager to
 * resolve consent. The consent callback picks the personalized or non-personalized loader, and a
 * consent error backs out. Both loaders initialize MobileAds, build a request inside the
 * initialization callback, load the ad and show it as soon as it arrives, with leaveOnDismiss
 * backing out when it is closed. A failed load is logged with a readable error name and also backs
 * out; adLogger may be null after onDestroy, so every use checks it.
 */
package apps.sm.zombie_attack.ads;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import analytics.AnalyticsLogger;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.ImmersiveActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import utils.AdsEnabledChecker;

/**
 * Activity that loads and shows an interstitial ad.
 */
public class InterstitialAdView extends ImmersiveActivity {

    /**
     * Set in onCreate and cleared in onDestroy; ad callbacks that arrive after that find it null
     * and skip logging.
     */
    private AnalyticsLogger adLogger;

    /**
     * Closing the ad leaves this screen, which has nothing else to show.
     */
    private final FullScreenContentCallback leaveOnDismiss = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            onBackPressed();
        }
    };

    /**
     * Helper method to get readable error codes
     * @param errorCode The ad error code
     * @return Readable error code
     */
    private String errorCodeName(int errorCode) {
        // Maps the four AdRequest error constants named here to their names; any other code falls
        // to default and comes back as its decimal digits, so an unlisted code 9 becomes "9".
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "ERROR_CODE_INTERNAL_ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "ERROR_CODE_INVALID_REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "ERROR_CODE_NETWORK_ERROR";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "ERROR_CODE_NO_FILL";
            default:
                return String.valueOf(errorCode);
        }
    }

    /**
     * Load AdMob interstitial ad with the "npa" extra set
     */
    private void loadNonPersonalizedAd() {
        try {
            // The request is built and loaded only inside the initialization callback, so no load
            // starts before the SDK reports that initialization is complete.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Bundle extras = new Bundle();
                    // The "npa" extra with value "1", attached for AdMobAdapter, marks this
                    // request as asking for non-personalized ads.
                    extras.putString("npa", "1");
                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    String adId = InterstitialAdView.this.getResources().getString(R.string.interstitial_ad_ad);
                    // Loading uses the application context, while show() below is given this
                    // activity.
                    InterstitialAd.load(InterstitialAdView.this.getApplicationContext(), adId, adRequest,
                            new InterstitialAdLoadCallback(){
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    if (adLogger != null) {
                                        adLogger.logEvent("Interstitial_Ad_Video", "Interstitial_Ad_Loaded", null, null);
                                    }
                                    // The ad is shown as soon as it loads, because this screen has
                                    // nothing else to show; its progress bar is hidden. Closing
                                    // the ad leaves this screen too.
                                    ad.setFullScreenContentCallback(leaveOnDismiss);
                                    ad.show(InterstitialAdView.this);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (adLogger != null) {
                                        adLogger.logError(false, "Interstitial Ad failed to load - ", errorCodeName(loadAdError.getCode()));
                                    }
                                    // Backs out so the user is not left on a blank screen when no
                                    // ad arrives.
                                    onBackPressed();
                                }
                            });
                }});
        } catch (Exception ex) {
            if (adLogger != null) {
                adLogger.logException(false, ex);
            }
        }
    }

    /**
     * Load AdMob interstitial ad with a default request
     */
    private void loadPersonalizedAd() {
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Same flow as the non-personalized loader, but the request is a default one
                    // with no network extras.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    String adId = InterstitialAdView.this.getResources().getString(R.string.interstitial_ad_ad);
                    InterstitialAd.load(InterstitialAdView.this.getApplicationContext(), adId, adRequest,
                            new InterstitialAdLoadCallback(){
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    if (adLogger != null) {
                                        adLogger.logEvent("Interstitial_Ad_Video", "Interstitial_Ad_Loaded", null, null);
                                    }
                                    ad.setFullScreenContentCallback(leaveOnDismiss);
                                    ad.show(InterstitialAdView.this);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (adLogger != null) {
                                        adLogger.logError(false, "Interstitial Ad failed to load - ", errorCodeName(loadAdError.getCode()));
                                    }
                                    onBackPressed();
                                }
                            });
                }});
        } catch (Exception ex) {
            if (adLogger != null) {
                adLogger.logException(false, ex);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_view);

        // Hide progress bar
        ProgressBar progressBar = findViewById(R.id.ProgressBar);
        // Hidden before any loading starts, so the screen stays blank while consent and the ad
        // load.
        progressBar.setVisibility(View.GONE);

        adLogger = new AnalyticsLogger(this);

        // The manager is held only in this local variable; its callbacks are the only route from
        // consent to the two loaders.
        AdConsentManager consentManager = new AdConsentManager(this, new AdConsentManager.ConsentCallback() {
            @Override
            public void onPersonalizedAds() {
                loadPersonalizedAd();
            }

            @Override
            public void onNonPersonalizedAds() {
                loadNonPersonalizedAd();
            }

            @Override
            public void onConsentError() {
                onBackPressed();
            }
        });

        boolean isAdsEnabled = AdsEnabledChecker.isEnabled(this);

        // With ads disabled, no consent request or load happens; the activity re-enters immersive
        // mode and backs out at once.
        if (isAdsEnabled) {
            consentManager.requestConsentUpdate();
        } else {
            enterImmersiveMode();
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Immersive mode is re-entered on the way out, as it is on the ads-disabled path.
        enterImmersiveMode();
        if (adLogger != null) {
            adLogger = null;
        }
        super.onDestroy();
    }
}
