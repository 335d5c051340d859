package apps.sm.zombie_attack.core;

import android.os.Handler;
import android.view.View;

/**
 * Listener for system UI visibility changes.
 */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final MainActivity activity;
    final boolean exitImmersive;

    SystemUiVisibilityListener(MainActivity activity, boolean exitImmersive) {
        this.activity = activity;
        this.exitImmersive = exitImmersive;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Reacts only when FULLSCREEN has been cleared, i.e. the bars show. After 1200 ms immersive
        // mode is reapplied or left, as exitImmersive says.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // The no-arg Handler binds to the calling thread's looper, so the runnable runs on
            // that thread.
            new Handler().postDelayed(new SystemUiDelayedRunnable(this), 1200);
        }
    }

}
