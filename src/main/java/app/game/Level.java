package app.game;

/**
 * Level settings. Only unlock state, best score and the timer fields change after construction.
 */
public class Level {
    private int levelId;
    private String name;
    private int starCount;
    private int requiredScore;
    private int bestScore;
    private int durationMs;
    private boolean unlocked;
    private Difficulty difficulty;
    private LevelInfo reward;
    private long startTimeMs;
    private long endTimeMs;

    public Level(int levelId, String name, int starCount, int requiredScore, int bestScore, int durationMs, boolean unlocked, Difficulty difficulty, LevelInfo reward) {
        this.levelId = levelId;
        this.name = name;
        this.starCount = starCount;
        this.requiredScore = requiredScore;
        this.bestScore = bestScore;
        this.durationMs = durationMs;
        this.unlocked = unlocked;
        this.difficulty = difficulty;
        this.reward = reward;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getBestScore() {
        return bestScore;
    }

    public String getName() {
        return name;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getRequiredScore() {
        return requiredScore;
    }

    public int getStarCount() {
        return starCount;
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
     * End time is start plus duration: a start of 1000 with a 30000 ms duration ends at 31000.
     */
    public void startTimer() {
        startTimeMs = System.currentTimeMillis();
        endTimeMs = startTimeMs + durationMs;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }
}
