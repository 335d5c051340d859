package utils;

import android.content.Context;

import apps.sm.zombie_attack.core.GamePreferences;

/**
 * Ads are requested only once the player has accepted the consent screen.
 */
public class AdsEnabledChecker {

    public static boolean isEnabled(Context context) {
        return new GamePreferences(context).isConsentGiven();
    }
}
