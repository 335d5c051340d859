/*
 * Reads the listener's exitImmersive flag each time it runs, and calls the matching immersive-mode
 * method on the listener's activity.
 */
package apps.sm.zombie_attack.core;

/**
 * Runnable that adjusts immersive mode with a delay.
 */
class SystemUiDelayedRunnable implements Runnable {
    final SystemUiVisibilityListener listener;

    SystemUiDelayedRunnable(SystemUiVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.exitImmersive) {
            listener.activity.exitImmersiveMode();
        } else {
            listener.activity.enterImmersiveMode();
        }
    }
}
