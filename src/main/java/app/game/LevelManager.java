/*
 * A process-wide singleton, created when the class loads, that keeps the level list from
 * GamePreferences.loadLevels. Lookups use the current level id from GameState and walk the list in
 * stored order; getLevels can overlay saved lock and star state, and getNextLevel unlocks the
 * following entry in memory.
 */
package app.game;

import apps.sm.zombie_attack.core.GamePreferences;
import apps.sm.zombie_attack.core.GameState;

import java.util.ArrayList;
import java.util.List;

public class LevelManager {
    private static final LevelManager instance = new LevelManager();
    private List levels = new ArrayList<>();

    private LevelManager() {
        loadLevels();
    }

    public static LevelManager getInstance() {
        return instance;
    }

    private void loadLevels() {
        GamePreferences prefs = new GamePreferences();
        levels = prefs.loadLevels();
    }

    /**
     * Returns null for an empty list or an unmatched id; unlike getLevels, it never reloads.
     */
    public Level getCurrentLevel() {
        int currentLevel = GameState.getInstance().getCurrentLevel();
        if (levels == null || levels.size() <= 0) {
            return null;
        }
        for (int i = 0; i < levels.size(); i++) {
            Level level = (Level) levels.get(i);
            if (level.getLevelId() == currentLevel) {
                return level;
            }
        }
        return null;
    }

    /**
     * Returns the manager's own list. With progress true, it rewrites the lock and star fields
     * on the shared Level objects.
     */
    public List getLevels(boolean progress) {
        // An empty or null list triggers one reload before use.
        if (levels == null || levels.size() <= 0) {
            loadLevels();
        }

        if (progress) {
            GamePreferences prefs = new GamePreferences();
            for (int i = 0; i < levels.size(); i++) {
                Level level = (Level) levels.get(i);
                level.setLocked(prefs.isLevelLocked(level.getLevelId()));
                level.setStars(prefs.getLevelStars(level.getLevelId()));
            }
        }
        return levels;
    }

    /**
     * The next level is the following list entry, not the id plus one, and the result is null when
     * the current id is missing or last. The unlock is not written to GamePreferences here.
     */
    public Level getNextLevel() {
        Level level = null;
        int currentLevel = GameState.getInstance().getCurrentLevel();
        if (levels != null && levels.size() > 0) {
            for (int i = 0; i < levels.size(); i++) {
                if (((Level) levels.get(i)).getLevelId() == currentLevel) {
                    if (i < levels.size() - 1 && i <= levels.size() - 1) {
                        if (levels.get(i + 1) != null) {
                            level = (Level) levels.get(i + 1);
                            break;
                        }
                    }
                }
            }
        }
        if (level != null) {
            level.setLocked(false);
        }
        return level;
    }
}
