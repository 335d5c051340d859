/*
 * Callback that GestureOverlay calls with the positive number taken from a matched gesture's name.
 */
package analytics;

public interface GestureListener {
    void onGestureMatched(int gesture);
}
