/*
 * Keeps the application context in a static field once onCreate runs, so code without a Context
 * can fetch it; before that, getAppContext returns null.
 */
package apps.sm.zombie_attack.core;

import android.app.Application;
import android.content.Context;

public class GameApplication extends Application {
    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (sAppContext == null) {
            sAppContext = getApplicationContext();
        }
    }
}
