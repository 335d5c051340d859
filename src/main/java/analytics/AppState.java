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

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public boolean isReady() {
        return ready;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

}
