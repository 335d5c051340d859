package apps.sm.zombie_attack.ads;

import android.content.Intent;
import android.os.Bundle;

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
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import utils.AdsEnabledChecker;

/**
 * Rewarded Ad Activity for delivering rewards to users who watch ads to continue play.
 */
public class RewardedVideoView extends ImmersiveActivity {

    // Track analytics
    private AnalyticsLogger logger;
    private AdConsentManager consentManager;
    
    // Rewarded ad instance
    private RewardedAd rewardedAd;
    
    // Track ad loading and reward state
    private boolean adLoaded = false;
    private boolean rewardGranted = false;

    /**
     * Helper method to finish activity with result
     */
    private void finishWithResult(int resultCode, byte videoCode) {
        // Result contract. "videoCode" is a byte: 1 means reward earned, 2 means no reward (the ad
        // failed to load, was closed first, or consent could not be resolved). "rewardType" echoes
        // the caller's extra only after a reward; otherwise, or when the caller sent none, it is -1.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("videoCode", videoCode);
        
        if (rewardGranted) {
            resultIntent.putExtra("rewardType", getIntent().getIntExtra("rewardType", -1));
        } else {
            resultIntent.putExtra("rewardType", -1);
        }
        
        // Both outcomes use RESULT_OK, so callers must read videoCode to tell them apart.
        setResult(resultCode, resultIntent);
        finish();
    }

    /**
     * Helper method to get readable error codes
     * @param errorCode The ad error code
     * @return Readable error code
     */
    private String errorCodeName(int errorCode) {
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
     * Handle reward earned callback
     */
    private void onRewardEarned(@NonNull RewardItem rewardItem) {
        // Granting the reward
        rewardGranted = true;
        // rewardGranted must be set first, because finishWithResult reads it to decide whether to
        // pass rewardType back.
        finishWithResult(RESULT_OK, (byte)1);
    }

    /**
     * Load rewarded ad with the "npa" extra set
     */
    private void loadNonPersonalizedAd() {
        try {
            // Initialize Mobile Ads SDK
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // SDK initialization complete
                }
            });
            
            // Load the rewarded ad
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            RewardedAd.load(this, getResources().getString(R.string.rewarded_video_continue), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    if (logger != null) {
                        logger.logEvent("Rewarded_Ad_Video", "Rewarded_Ad_Loaded", null, null);
                    }
                    rewardedAd = ad;
                    if (rewardedAd != null) {
                        // adLoaded and rewardedAd are set together, and showRewardedAd requires
                        // both.
                        adLoaded = true;
                    }

                    // Show the ad
                    showRewardedAd();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if (logger != null) {
                        logger.logError(false, "Rewarded Ad failed to load - ", errorCodeName(loadAdError.getCode()));
                    }
                    rewardedAd = null;
                    // Clearing both fields makes showRewardedAd do nothing for a failed load.
                    adLoaded = false;

                    // Notify that ad failed to load
                    finishWithResult(RESULT_OK, (byte)2);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Load rewarded ad
     */
    private void loadPersonalizedAd() {
        try {
            // Initialize Mobile Ads SDK
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // SDK initialization complete
                }
            });
            
            // Load the rewarded ad
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, getResources().getString(R.string.rewarded_video_continue), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    if (logger != null) {
                        logger.logEvent("Rewarded_Ad_Video", "Interstitial_Ad_Loaded", null, null);
                    }
                    rewardedAd = ad;
                    if (rewardedAd != null) {
                        adLoaded = true;
                    }

                    // Show the ad
                    showRewardedAd();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if (logger != null) {
                        logger.logError(false, "Rewarded Ad failed to load - ", errorCodeName(loadAdError.getCode()));
                    }
                    rewardedAd = null;
                    adLoaded = false;

                    // Notify that ad failed to load
                    finishWithResult(RESULT_OK, (byte)2);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Show the rewarded ad when it's ready
     */
    private void showRewardedAd() {
        // Shows only an ad that has finished loading; after a failure or onDestroy, rewardedAd is
        // null and nothing happens.
        if (rewardedAd != null && adLoaded) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Closed before the reward: the caller gets no reward, as for a failed load.
                    if (!rewardGranted) {
                        finishWithResult(RESULT_OK, (byte)2);
                    }
                }
            });
            rewardedAd.show(this, this::onRewardEarned);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_view);

        logger = new AnalyticsLogger(this);

        consentManager = new AdConsentManager(this, new AdConsentManager.ConsentCallback() {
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
                finishWithResult(RESULT_OK, (byte)2);
            }
        });

        boolean isAdsEnabled = AdsEnabledChecker.isEnabled(this);

        // The disabled path sets no result, so the caller receives RESULT_CANCELED with no data.
        if (isAdsEnabled) {
            consentManager.requestConsentUpdate();
        } else {
            enterImmersiveMode();
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        enterImmersiveMode();
        // Dropping the ad reference lets it be released along with this activity.
        rewardedAd = null;
        if (logger != null) {
            logger = null;
        }
        super.onDestroy();
    }
}
