package analytics;

/**
 * Callbacks for game finish, pause, score, sound toggle and screen changes.
 */
public interface GameEventListener {
    void onFinish();

    void onPause();

    void onScoreChanged(int n);

    void onSoundToggled(boolean enabled);

    void onScreenChanged(String name);
}
