package apps.sm.zombie_attack.core;

import android.app.Activity;
import android.view.View;

/**
 * Base class for activities that require immersive mode.
 */
public abstract class ImmersiveActivity extends Activity {

    /**
     * Enables immersive mode to hide system UI.
     */
    protected void enterImmersiveMode() {
        // STICKY hides the status and navigation bars and lets a swipe show them briefly. The
        // layout flags draw content behind the bars.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    /**
     * Disables immersive mode to show system UI.
     */
    protected void exitImmersiveMode() {
        // Keeps the three LAYOUT flags, so content stays laid out under the bars and doesn't shift
        // when they appear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
