package app.util;

import android.util.DisplayMetrics;

import apps.sm.zombie_attack.core.GameApplication;

/**
 * Screen size in pixels and dp to pixel conversion, read from the app context's display metrics on
 * every call.
 */
public class ScreenMetrics {

    private static DisplayMetrics metrics() {
        return GameApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 1.5 gives 24.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }
}
