/*
 * Receives LevelProgress's clamped fraction, 0 to 1, after each updateProgress call.
 */
package app.game;

public interface ProgressListener {
    void onProgressChanged(float progress);
}
