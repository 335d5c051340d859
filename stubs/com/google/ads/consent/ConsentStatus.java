// Stand-in for the Google consent SDK, which no reachable registry serves: the player's choice
// about personalised ads.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
