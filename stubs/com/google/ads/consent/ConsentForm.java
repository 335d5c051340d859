// Stand-in for the Google consent SDK's form, which no reachable registry serves: there is no form
// server here, so loading finishes at once and the form is a plain dialog asking for personalised
// or non-personalised ads. The player's choice is reported with no ad-free preference.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public final class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    /** Loads the form; it has nothing to fetch, so it is ready at once. */
    public void load() {
        listener.onConsentFormLoaded();
    }

    /** Shows the form. */
    public void show() {
        listener.onConsentFormOpened();
        new AlertDialog.Builder(context)
                .setTitle("Ad settings")
                .setMessage("Show personalised ads?" + (privacyUrl != null ? "\n" + privacyUrl : ""))
                .setCancelable(false)
                .setPositiveButton("Personalised", (dialog, which) -> close(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Not personalised", (dialog, which) -> close(ConsentStatus.NON_PERSONALIZED))
                .show();
    }

    private void close(ConsentStatus status) {
        listener.onConsentFormClosed(status, Boolean.FALSE);
    }

    public static final class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Choice options of the form: this form always offers both, so these set nothing. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
