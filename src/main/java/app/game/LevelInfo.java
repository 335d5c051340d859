package app.game;

/**
 * A game mode and difficulty, such as the mode a level unlocks when it is won.
 */
public class LevelInfo {
    private final int modeId;
    private final int difficulty;

    public LevelInfo(int mode, int difficulty) {
        this.modeId = mode;
        this.difficulty = difficulty;
    }

    public int getModeId() {
        return modeId;
    }

    public int getDifficulty() {
        return difficulty;
    }
}
