package app.game;

/**
 * Called by AnimatedSprite each time a run through its frames ends.
 */
public interface ActionCallback {
    void onTrigger();
}
