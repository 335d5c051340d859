package analytics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dialogs.DialogCallback;
import dialogs.DialogHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import util.PreferenceStore;

/**
 * Asks the player to rate the game. REQUEST_RATE_DATE holds the epoch day from which the request
 * is shown; init sets it a few days ahead, and attach shows the request once that day is reached.
 */
public class AdManager {

    private static final String REQUEST_RATE_DATE = "REQUEST_RATE_DATE";
    private static final int DAYS_AHEAD = 3;
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private static int today() {
        return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    public void init() {
        PreferenceStore.getInstance().putInt(REQUEST_RATE_DATE, today() + DAYS_AHEAD);
    }

    /**
     * "Later" moves the date a few days ahead again. "Rate" opens the store page, as the settings'
     * rate button does, and the request is not shown again.
     */
    public void attach(final Activity activity) {
        if (today() < PreferenceStore.getInstance().getInt(REQUEST_RATE_DATE)) {
            return;
        }
        DialogHelper.showDialog(activity,
                "Enjoying the game? Please take a moment to rate it.",
                new String[] {"Later", "Rate"},
                null,
                new DialogCallback() {
                    @Override
                    public void onResult(int buttonIndex, ArrayList remainingItems) {
                        PreferenceStore.getInstance().putInt(REQUEST_RATE_DATE,
                                buttonIndex == 1 ? Integer.MAX_VALUE : today() + DAYS_AHEAD);
                        if (buttonIndex == 1) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + activity.getPackageName())));
                        }
                    }
                });
    }
}
