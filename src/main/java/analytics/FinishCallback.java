package analytics;

/**
 * Called once when a timeout or a screen's run has finished.
 */
public interface FinishCallback {
    void onFinish();
}
