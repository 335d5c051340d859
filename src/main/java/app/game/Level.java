/*
 * Holds one level's settings: id, name, mode, difficulty values, duration, lock and star state,
 * and an optional reward. LevelManager rewrites the lock and star fields from saved progress, and
 * LevelProgress turns durationMs into a progress fraction.
 */
package app.game;

/**
 * Level settings. Only lock state, stars and the timer fields change after construction.
 */
public class Level {
    private int levelId;
    private String name;
    private int mode;
    private int difficultyLevel;
    private int stars;
    private int durationMs;
    /**
     * Set false in memory by LevelManager.getNextLevel when this level follows the current one.
     */
    private boolean locked;
    private Difficulty difficulty;
    private LevelInfo reward;
    private long startTimeMs;
    private long endTimeMs;

    public Level(int levelId, String name, int mode, int difficultyLevel, int stars, int durationMs, boolean locked, Difficulty difficulty, LevelInfo reward) {
        this.levelId = levelId;
        this.name = name;
        this.mode = mode;
        this.difficultyLevel = difficultyLevel;
        this.stars = stars;
        this.durationMs = durationMs;
        this.locked = locked;
        this.difficulty = difficulty;
        this.reward = reward;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getStars() {
        return stars;
    }

    public String getName() {
        return name;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public int getMode() {
        return mode;
    }

    public boolean hasReward() {
        return reward != null;
    }

    public LevelInfo getReward() {
        return reward;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * Records the wall-clock start and end; for a 60000 ms level the end lies 60000 ms after the
     * start.
     */
    public void startTimer() {
        startTimeMs = System.currentTimeMillis();
        endTimeMs = startTimeMs + durationMs;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
