/*
 * Checks the pause menu in both kinds of mode with LossTest's helpers. In a touch mode the menu
 * button pauses and resume carries on with the same falling target; in a gesture mode back pauses,
 * and the pause menu restarts the round, flips sound and vibrate with storage, and quits to the
 * main menu.
 */
package apps.sm.zombie_attack.core;

import app.game.GestureSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static apps.sm.zombie_attack.core.LossTest.playMode;
import static apps.sm.zombie_attack.core.LossTest.playUntil;
import static apps.sm.zombie_attack.core.LossTest.prefs;
import static apps.sm.zombie_attack.core.LossTest.targets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {
    /**
     * Each array is one control's {x, y} tap point; MENU is the in-game pause button.
     */
    private static final int[] MENU = {42, 62}, RESUME = {240, 305}, RESTART = {240, 395}, QUIT = {240, 485},
            SOUND = {85, 770}, VIBRATE = {395, 770};

    private static GestureSprite falling(AppDriver d) {
        // Waits up to 4 s for the first target to pass y 50, so its movement can be watched.
        playUntil(d, () -> !targets(d).isEmpty() && targets(d).get(0).getY() > 50, 4000);
        return targets(d).get(0);
    }

    private static void touch(AppDriver d, int[] at) {
        d.touch(at[0], at[1]);
    }

    @Test
    public void menuButtonPausesAndResumeGoesOnWithTheSameRound() {
        AppDriver d = playMode(LossTest.MODE_1);
        GestureSprite target = falling(d);
        // In a touch mode the release on the button is a shot too: the target must be past it.
        playUntil(d, () -> target.getY() > MENU[1] + 20, 4000);
        touch(d, MENU);
        assertEquals(5, d.view());
        // While paused the target's y must stay the same over 300 ms of play; after resume the
        // same object moves on down.
        float y = target.getY();
        d.play(300);
        assertEquals(y, target.getY(), 0f);

        touch(d, RESUME);
        assertEquals(1, d.view());
        assertSame(target, targets(d).get(0));
        d.play(300);
        assertTrue(target.getY() > y);
    }

    @Test
    public void backPausesAGestureModeWhosePauseMenuRestartsTogglesAndQuits() {
        AppDriver d = playMode(LossTest.MODE_5);
        falling(d);
        d.pressBack();
        assertEquals(5, d.view());
        assertTrue(d.state.isGameplayFrozen());
        d.play(1200); // the gesture overlay leaves the window a second after play stops

        // Restart keeps view 1, unfreezes play and empties the board.
        touch(d, RESTART);
        assertEquals(1, d.view());
        assertFalse(d.state.isGameplayFrozen());
        assertTrue(targets(d).isEmpty());

        falling(d);
        touch(d, MENU);
        assertEquals(5, d.view());
        d.play(1200);
        // The pause menu's toggles flip the state, write it to storage and leave view 5 open.
        boolean sound = d.state.isSoundEnabled(), vibrate = d.state.isVibrateEnabled();
        touch(d, SOUND);
        touch(d, VIBRATE);
        assertNotEquals(sound, d.state.isSoundEnabled());
        assertNotEquals(vibrate, d.state.isVibrateEnabled());
        assertEquals(!sound, prefs().getBoolean("sound", sound));
        assertEquals(!vibrate, prefs().getBoolean("vibrate", vibrate));
        assertEquals(5, d.view());

        // Quitting returns to the menu with gameplay still frozen.
        touch(d, QUIT);
        assertEquals(0, d.view());
        assertTrue(d.state.isGameplayFrozen());
    }
}
