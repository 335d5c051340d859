/*
 * Checks the stored progress rules through GamePreferences and LevelManager, and two mode-list
 * cases through taps. Unlocks return true only the first time, stars and scores keep their highest
 * value, levels load from the config with locks, stars and rewards refreshed on reload, a mode's
 * lock is read at its starting difficulty, and each kind of mode has its own first-play flag.
 */
package apps.sm.zombie_attack.core;

import app.game.Level;
import app.game.LevelManager;
import util.PreferenceStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static apps.sm.zombie_attack.core.LevelsTest.BACK_Y;
import static apps.sm.zombie_attack.core.LevelsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The progress rules that the level list, the mode list and a won level rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {

    @Test
    public void unlocksHappenOnceAndStarsAndScoresOnlyGrow() {
        AppDriver.start();
        GamePreferences prefs = new GamePreferences();
        // On a fresh start only level 1 is open.
        assertFalse(prefs.isLevelLocked(1));
        assertTrue(prefs.isLevelLocked(2));
        // unlockLevel returns true when it changes the lock and false when it is already open;
        // unlockMode does the same for just the given difficulty, so difficulty 1 of mode 4 stays
        // locked.
        assertTrue(prefs.unlockLevel(2));
        assertFalse(prefs.unlockLevel(2));
        assertFalse(prefs.isLevelLocked(2));
        assertTrue(prefs.isModeLocked(4, 2));
        assertTrue(prefs.unlockMode(4, 2));
        assertFalse(prefs.unlockMode(4, 2));
        assertTrue(prefs.isModeLocked(4, 1));

        // A lower later value keeps the stored one: 3 then 1 stars keeps 3, and a score of 50 then
        // 20 keeps 50.
        prefs.saveLevelStars(2, 3);
        prefs.saveLevelStars(2, 1);
        assertEquals(3, prefs.getLevelStars(2));
        prefs.saveScore(50, 2);
        prefs.saveScore(20, 2);
        assertEquals(50, PreferenceStore.getInstance().getInt("score_2"));
    }

    @Test
    public void levelsLoadFromTheConfigAndRefreshTheirLocksAndStars() {
        // Level 1 reads unlocked even with isLock_1 stored true.
        AppDriver.store("isLock_1", true);
        AppDriver.start();
        List levels = LevelManager.getInstance().getLevels(true);
        assertEquals(6, levels.size());
        Level first = (Level) levels.get(0);
        Level second = (Level) levels.get(1);
        Level last = (Level) levels.get(5);
        assertFalse(first.isLocked());
        assertTrue(second.isLocked());
        // Level 1: 30000 ms, mode 0, difficulty 1, and a reward of mode 0 at difficulty 2; the
        // sixth level has no reward.
        assertEquals(30000, first.getDurationMs());
        assertEquals(0, first.getMode());
        assertEquals(1, first.getDifficultyLevel());
        assertEquals(0, first.getReward().getModeId());
        assertEquals(2, first.getReward().getDifficulty());
        assertFalse(last.hasReward());

        GamePreferences prefs = new GamePreferences();
        prefs.unlockLevel(2);
        prefs.saveLevelStars(1, 2);
        // The reload updates the Level objects fetched before it, which now show the new lock and
        // stars.
        LevelManager.getInstance().getLevels(true);
        assertFalse(second.isLocked());
        assertEquals(2, first.getStars());

        // getNextLevel follows the current level: 5 gives 6, and 6, the last, gives null.
        GameState.getInstance().setCurrentLevel(5);
        assertEquals(6, LevelManager.getInstance().getNextLevel().getLevelId());
        GameState.getInstance().setCurrentLevel(6);
        assertNull(LevelManager.getInstance().getNextLevel());
    }

    @Test
    public void modeListReadsEachLockAtTheDifficultyTheModeStartsWith() {
        AppDriver.store("isFirstPlayGestures", false);
        // Only difficulty 2 of mode 5 is unlocked but the mode starts at difficulty 1, so the tap
        // is refused; once difficulty 1 is unlocked too, it starts at difficulty 1.
        AppDriver.store("isModeLock_M_5D_2", false);
        AppDriver d = AppDriver.start();
        open(d, 470, 6);
        d.touch(80, 260);
        assertEquals(6, d.view());

        AppDriver.store("isModeLock_M_5D_1", false);
        d = AppDriver.start();
        open(d, 470, 6);
        d.touch(80, 260);
        assertEquals(1, d.view());
        assertEquals(5, d.state.getMode());
        assertEquals(1, d.state.getDifficulty());
    }

    @Test
    public void instructionsFollowEachModesOwnFirstPlayFlag() {
        // With the gesture flag cleared, mode 1 still shows instructions and leaving them stores
        // isFirstPlayTouch false; with that flag set true again, mode 6 starts directly, so it
        // reads the gesture flag.
        AppDriver.store("isFirstPlayGestures", false);
        AppDriver.store("isModeLock_M_1D_2", false);
        AppDriver.store("isModeLock_M_6D_2", false);
        AppDriver d = AppDriver.start();
        open(d, 470, 6);
        d.touch(240, 100);
        assertEquals(2, d.view());
        d.frames(1);
        d.touch(240, BACK_Y);
        assertEquals(1, d.view());
        assertFalse(new GamePreferences().getFlag("isFirstPlayTouch"));

        AppDriver.store("isFirstPlayTouch", true);
        d = AppDriver.start();
        open(d, 470, 6);
        d.touch(240, 260);
        assertEquals(1, d.view());
        assertEquals(6, d.state.getMode());
    }
}
