package analytics;

import app.game.Difficulty;

/**
 * Process-wide singleton holding the current Difficulty. This class never sets ready to
 * true.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private boolean ready = false;

    private Difficulty difficulty;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public Difficulty getCallback() {
        return difficulty;
    }

    public boolean isReady() {
        return ready;
    }

    public void setCallback(Difficulty c) {
        difficulty = c;
    }

}
