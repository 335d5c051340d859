/*
 * Resolves the user's ad consent with the Google consent SDK and reports the outcome through a
 * ConsentCallback. requestConsentUpdate asks ConsentInformation for the current status, stores
 * whatever comes back and maps it to a personalized or non-personalized callback. An UNKNOWN
 * status leads to the consent form when the request location is in the EEA or unknown, and to
 * personalized ads otherwise. The form path loads the form, shows it once loaded and dispatches on
 * the status the user picks, while a failure on either path ends in onConsentError.
 */
package apps.sm.zombie_attack.ads;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Manages user consent for ads
 */
public class AdConsentManager {
    /**
     * Used for ConsentInformation.getInstance and for the form builder, and held for the manager's
     * lifetime.
     */
    private Context context;
    /**
     * Kept in a field so the load listener can call show() on this same form once loading
     * completes.
     */
    private ConsentForm consentForm;
    private ConsentCallback callback;

    public interface ConsentCallback {
        /**
         * At most one of these methods is called per request; onConsentError when no status could
         * be resolved.
         */
        void onPersonalizedAds();
        void onNonPersonalizedAds();
        void onConsentError();
    }

    /**
     * callback may be null; every dispatch below checks it first.
     */
    public AdConsentManager(Context context, ConsentCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Writes the status back into the SDK's ConsentInformation singleton, so later reads through
     * getInstance see the same value.
     */
    private void updateConsentStatus(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
    }

    /**
     * Called at the start of each request; there is no state to clear.
     */
    private void resetConsentState() {
        // Nothing to reset.
    }

    public void requestConsentUpdate() {

        resetConsentState();

        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                updateConsentStatus(consentStatus);

                switch (consentStatus) {
                    case PERSONALIZED:
                        if (callback != null) {
                            callback.onPersonalizedAds();
                        }
                        break;
                    case NON_PERSONALIZED:
                        if (callback != null) {
                            callback.onNonPersonalizedAds();
                        }
                        break;
                    case UNKNOWN:
                        // Example: UNKNOWN with the request located in the EEA shows the form and
                        // waits for onConsentFormClosed; UNKNOWN outside it goes straight to
                        // onPersonalizedAds.
                        if (isConsentRequired()) {
                            showConsentForm();
                        } else if (callback != null) {
                            callback.onPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                if (callback != null) {
                    callback.onConsentError();
                }
            }
        });
    }

    public boolean isConsentRequired() {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If parsing throws, privacyUrl stays null and that null is handed to the builder.
            privacyUrl = new URL("https://privacy.example/policy");
        } catch (MalformedURLException ignored) {
        }


        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The chosen status is stored before dispatch. A status other than the two
                        // handled cases is stored but fires no callback, so the caller hears
                        // nothing for that request.
                        updateConsentStatus(consentStatus);

                        // Notify callback about user's choice
                        switch (consentStatus) {
                            case PERSONALIZED:
                                if (callback != null) {
                                    callback.onPersonalizedAds();
                                }
                                break;
                            case NON_PERSONALIZED:
                                if (callback != null) {
                                    callback.onNonPersonalizedAds();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String error) {
                        // Form failed to load or display
                        if (callback != null) {
                            callback.onConsentError();
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the form appears from onConsentFormLoaded, not from this call.
        consentForm.load();
    }
}
