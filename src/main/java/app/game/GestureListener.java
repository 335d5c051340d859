/*
 * Callback a GestureSprite calls, passing itself, when it crosses the screen bottom.
 */
package app.game;

public interface GestureListener {
    void onReachedBottom(GestureSprite target);
}
