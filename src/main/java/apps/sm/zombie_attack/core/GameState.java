/*
 * Holds the running session's settings and progress in memory, in one instance created when the
 * class loads. Sound and vibration start on and the current level starts at 1. Nothing here is
 * persisted. GamePreferences.getCurrentScore reads gameType, currentLevel, mode and difficulty to
 * pick which best score to return, so these must be set before it is called.
 */
package apps.sm.zombie_attack.core;

public class GameState {
    /**
     * Created eagerly. The private constructor below makes this the only instance.
     */
    private static final GameState instance = new GameState();
    private boolean vibrateEnabled = true;
    private boolean soundEnabled = true;
    private int mode = 0;
    private int difficulty = 0;
    private boolean firstLose = false;
    private int loseCount = 0;
    /**
     * Starts at 1, and resetCurrentLevel returns it to 1, not 0.
     */
    private int currentLevel = 1;
    private boolean fpsShown = false;
    private boolean gameplayFrozen = false;
    /**
     * Left at 0 by default, which GamePreferences treats as per-level scoring.
     */
    private int gameType;
    private byte selectedView = 0;

    void toggleSound() {
        soundEnabled = !soundEnabled;
    }

    public void toggleFpsShown() {
        fpsShown = !fpsShown;
    }

    void toggleVibrate() {
        vibrateEnabled = !vibrateEnabled;
    }

    public static GameState getInstance() {
        return instance;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getDifficulty() {
        return difficulty;
    }

    int getLoseCount(){
        return loseCount;
    }

    public int getMode() {
        return mode;
    }

    byte getSelectedView() {
        return selectedView;
    }

    /**
     * No upper bound. resetLoseCount or setLoseCount are the only ways to bring it back down.
     */
    void incrementLoseCount(){
        loseCount++;
    }

    boolean isFirstLose() {
        return firstLose;
    }

    public boolean isGameplayFrozen() {
        return gameplayFrozen;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    boolean matchesSelectedView(int selectedView) {
        // The stored byte is widened to int for the comparison, so a stored 9 matches an argument
        // of 9.
        return selectedView ==  this.selectedView;
    }

    void resetLoseCount(){
        loseCount = 0;
    }

    public void resetCurrentLevel(){
        currentLevel = 1;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setFirstLose(boolean firstLose) {
        this.firstLose = firstLose;
    }

    void setLoseCount(int loseCount){
        this.loseCount = loseCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGameplayFrozen(boolean gameplayFrozen) {
        this.gameplayFrozen = gameplayFrozen;
    }

    void setSoundEnabled(boolean value) {
        soundEnabled = value;
    }

    void setVibrateEnabled(boolean value) {
        vibrateEnabled = value;
    }

    public void setSelectedView(byte selectedView) {
        this.selectedView = selectedView;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getGameType() {
        return gameType;
    }

    private GameState() {}

    public boolean isFpsShown() {
        return fpsShown;
    }
}
