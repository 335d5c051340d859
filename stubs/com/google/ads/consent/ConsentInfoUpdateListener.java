// Stand-in for the Google consent SDK, which no reachable registry serves: told the consent status
// that ConsentInformation.requestConsentInfoUpdate found.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
