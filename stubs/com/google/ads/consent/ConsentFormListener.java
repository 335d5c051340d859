// Stand-in for the Google consent SDK, which no reachable registry serves: told when the consent
// form has loaded, opened, closed with the player's choice, or failed.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormOpened();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String reason);
}
