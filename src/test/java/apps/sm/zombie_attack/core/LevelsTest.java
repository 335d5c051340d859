/*
 * Drives the app through AppDriver with real taps and frames to check the level list, the mode
 * list, the first-play instructions and a fully won level. Each test seeds stored flags with
 * AppDriver.store before AppDriver.start, so the started app reads them. open taps a main-menu
 * button and lets the list's highlight run, and clearBoardUntilSummary taps a column of points
 * each frame until play ends. Views are checked by number: 0 after back, 9 and 6 for the two
 * lists, 1 once a round runs, 2 for instructions and 8 for the summary.
 */
package apps.sm.zombie_attack.core;

import android.graphics.BitmapFactory;

import apps.sm.zombie_attack.R;
import util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The level list, the mode list, a first play and a won level, run as a player runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsTest {
    /**
     * Tap height of the lists' back button, shared with ProgressTest; a tap here also leaves the
     * instructions view.
     */
    static final int BACK_Y = 765;

    /** Opens a list from the main menu's button and waits out its opening highlight. */
    static void open(AppDriver d, int menuY, int view) {
        d.touch(240, menuY);
        // Fails at once if the button led to another view, before any time is spent waiting.
        assertEquals(view, d.view());
        // 250 ms of play covers the highlight, then one more frame is drawn before the caller
        // taps.
        d.play(250);
        d.frames(1);
    }

    @Test
    public void levelListStartsAnOpenLevelRefusesALockedOneAndGoesBack() {
        // Level 2 is unlocked and the touch first-play flag cleared, so the level-2 tap starts a
        // round without going through view 2.
        AppDriver.store("isLock_2", false);
        AppDriver.store("isFirstPlayTouch", false);
        AppDriver d = AppDriver.start();
        open(d, 400, 9);
        // The tile at (400, 100) is expected to be refused: the view stays 9 and the current level
        // stays 1.
        d.touch(400, 100);
        assertEquals(9, d.view());
        assertEquals(1, d.state.getCurrentLevel());
        // After back, 250 ms of play runs on the menu before the list is reopened.
        d.touch(240, BACK_Y);
        assertEquals(0, d.view());
        d.play(250);
        open(d, 400, 9);
        // The unlocked level-2 tile starts a round as game type 0, mode 1.
        d.touch(240, 100);
        assertEquals(1, d.view());
        assertEquals(2, d.state.getCurrentLevel());
        assertEquals(0, d.state.getGameType());
        assertEquals(1, d.state.getMode());
    }

    @Test
    public void modeListStartsAModeAWonLevelUnlockedAndRefusesALockedOne() {
        // Only difficulty 2 of mode 1 is unlocked, so the tile at (80, 100) is refused and the
        // view stays 6.
        AppDriver.store("isModeLock_M_1D_2", false);
        AppDriver.store("isFirstPlayTouch", false);
        AppDriver d = AppDriver.start();
        open(d, 470, 6);
        d.touch(80, 100);
        assertEquals(6, d.view());
        d.touch(240, BACK_Y);
        assertEquals(0, d.view());
        d.play(250);
        open(d, 470, 6);
        // The unlocked mode starts as game type 1 with the mode and difficulty from its key.
        d.touch(240, 100);
        assertEquals(1, d.view());
        assertEquals(1, d.state.getGameType());
        assertEquals(1, d.state.getMode());
        assertEquals(2, d.state.getDifficulty());
    }

    @Test
    public void firstPlayShowsInstructionsOnceAndContinueStartsTheGame() {
        // Nothing is stored, so this is a new player: the first tile leads to view 2, the
        // instructions.
        AppDriver d = AppDriver.start();
        open(d, 400, 9);
        d.touch(80, 100);
        assertEquals(2, d.view());
        // One frame draws the instructions; back from them continues into the round (view 1) and
        // stores the first-play flag as false.
        d.frames(1);
        d.touch(240, BACK_Y);
        assertEquals(1, d.view());
        assertFalse(new GamePreferences().getFlag("isFirstPlayGestures"));

        // A new start reads the cleared flag, so the same tap goes straight to view 1.
        d = AppDriver.start();
        open(d, 400, 9);
        d.touch(80, 100);
        assertEquals(1, d.view());
    }

    @Test
    public void winningALevelStoresItsStarsAndScoreAndUnlocksTheNextLevelAndItsMode() {
        AppDriver.store("isLock_2", false);
        AppDriver.store("isFirstPlayTouch", false);
        AppDriver d = AppDriver.start();
        open(d, 400, 9);
        d.touch(240, 100);
        assertEquals(1, d.view());
        assertEquals(1, d.state.getMode());
        // 8 s of real time; if the round is still running then, the view assertion below fails.
        clearBoardUntilSummary(d, 8000);
        assertEquals(8, d.view());

        GamePreferences prefs = new GamePreferences();
        // Three stars for level 2, a positive score_2, level 3 unlocked and difficulty 2 of mode 1
        // unlocked as the level's reward.
        assertEquals(3, prefs.getLevelStars(2));
        assertTrue(PreferenceStore.getInstance().getInt("score_2") > 0);
        assertFalse(prefs.isLevelLocked(3));
        assertFalse(prefs.isModeLocked(1, 2));
        // One frame redraws the summary; the star sprite's centre pixel must appear at all three
        // star positions, so a missing star shows as a mismatch.
        d.frames(1);
        int star = BitmapFactory.decodeResource(d.activity.getResources(), R.drawable.spr_level1_icon).getPixel(32, 32);
        assertEquals(star, d.screen.getPixel(168, 484));
        assertEquals(star, d.screen.getPixel(232, 424));
        assertEquals(star, d.screen.getPixel(296, 484));
    }

    /**
     * Taps down x = 240 between frames: every target (x 0..200) takes a tap within 20 px of its
     * 280 px wide sheet and 20 px above or below its 94 px frame, so a tap every 100 px hits each.
     */
    static void clearBoardUntilSummary(AppDriver d, long millis) {
        // Stops once the view leaves 1 or the time runs out; it asserts nothing itself, the caller
        // checks the view.
        long end = System.currentTimeMillis() + millis;
        while (d.view() == 1 && System.currentTimeMillis() < end) {
            d.frames(1);
            // y runs 0, 100, …, 800 with 800 clamped to 790, nine taps per frame; the view check
            // stops the column early once the round ends, so no tap lands on the next screen.
            for (int y = 0; y <= 800 && d.view() == 1; y += 100) {
                d.touch(240, Math.min(y, 790));
            }
        }
    }
}
