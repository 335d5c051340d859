/*
 * Wraps Firebase Analytics and Crashlytics so the game can record caught exceptions, error
 * messages, screen views and events. Every public method swallows any exception it meets, so
 * logging never passes a failure back to the caller. The Analytics instance is fetched once in the
 * constructor and stays null if that fails, which makes screen and event logging do nothing.
 * Crashlytics is fetched on each call.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsLogger {

    private FirebaseAnalytics analytics;

    private Context context;

    public AnalyticsLogger(Context c) {
        context = c;

        try {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        catch (Exception ex) {
        }

    }

    /**
     * Assumes the constructor's context is an Activity. If it is not, the cast throws inside
     * logScreen's try and that screen view is dropped.
     */
    private Activity currentActivity() {
        return (Activity) context;
    }

    public void logException(Boolean value, Throwable error) {
        try {
            FirebaseCrashlytics.getInstance().recordException(error);
        }
        catch (Exception ex) {
        }

    }

    public void logError(Boolean value, String message, String detailed) {
        try {
            // Wraps the text in a new Exception so Crashlytics records it as a non-fatal, e.g.
            // message "load" and detail "timeout" give "Method: load - Error: timeout".
            FirebaseCrashlytics.getInstance().recordException(new Exception("Method: " + message + " - Error: " + detailed));
        }
        catch (Exception ex) {
        }

    }

    public void logScreen(String name) {
        try {
            if (analytics != null) {
                analytics.setCurrentScreen(currentActivity(), name, null);
            }
        }
        catch (Exception ex) {
        }
    }

    public void logEvent(String eventName, String paramName, String value, Long count) {
        try {
            if (analytics != null) {
                Bundle params = new Bundle();
                // "name" is always put, even when null, while "value" and "count" are added only
                // when non-null.
                params.putString("name", paramName);

                if (value != null) {
                    params.putString("value", value);
                }
                if (count != null) {
                    params.putLong("count", count);
                }
                analytics.logEvent(eventName, params);
            }
        }
        catch (Exception ex) {
        }
    }
}
