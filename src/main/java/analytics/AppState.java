package analytics;

import app.game.Difficulty;

/**
 * Process-wide singleton holding the current Difficulty callback. This class never sets ready to
 * true.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private boolean ready = false;

    private Difficulty callback;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public Difficulty getCallback() {
        return callback;
    }

    public boolean isReady() {
        return ready;
    }

    public void setCallback(Difficulty c) {
        callback = c;
    }

}
