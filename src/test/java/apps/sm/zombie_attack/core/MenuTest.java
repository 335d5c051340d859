/*
 * Covers the main menu: its buttons to the level list, mode list and settings, the sound and
 * vibrate toggles and their storage, the analytics event for a choice, the double-back exit, state
 * saved to a Bundle and restored in a new activity, and the rate request with its stored day. Each
 * test starts the app through AppDriver and reads stored values straight from the game_prefs file.
 */
package apps.sm.zombie_attack.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import analytics.HudOverlay;
import apps.sm.zombie_attack.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", 0);
    }

    @Test
    public void mainMenuOpensListsAndSettingsAndStoresItsToggles() {
        AppDriver d = AppDriver.start();
        d.touch(240, 400);
        assertEquals(9, d.view());
        // Setting the selected view to 0 puts the menu back without a back press, so the next
        // button can be tapped.
        d.state.setSelectedView((byte) 0);
        d.touch(240, 470);
        assertEquals(6, d.view());
        d.state.setSelectedView((byte) 0);
        // (420, 30) opens view 7.
        d.touch(420, 30);
        assertEquals(7, d.view());

        d.state.setSelectedView((byte) 0);
        // (90, 755) flips sound and (390, 755) flips vibrate; the stored reads default to the old
        // value, so a key that was never written fails the check.
        boolean sound = d.state.isSoundEnabled();
        boolean vibrate = d.state.isVibrateEnabled();
        d.touch(90, 755);
        d.touch(390, 755);
        assertEquals(!sound, d.state.isSoundEnabled());
        assertEquals(!vibrate, d.state.isVibrateEnabled());
        assertEquals(!sound, prefs().getBoolean("sound", sound));
        assertEquals(!vibrate, prefs().getBoolean("vibrate", vibrate));

        // A new start must read the flipped toggles back from storage.
        d = AppDriver.start();
        assertEquals(!sound, d.state.isSoundEnabled());
        assertEquals(!vibrate, d.state.isVibrateEnabled());
    }

    @Test
    public void aMenuChoiceIsLoggedAsTheScreensEventNamingTheChoice() {
        AppDriver.start().touch(240, 400);
        // The log line names the surface and the event for the chosen list.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.equals("event GameSurface name=Show_Levels_List")));
    }

    @Test
    public void backOnAListReturnsToTheMenuAndASecondPressLeaves() {
        AppDriver d = AppDriver.start();
        d.touch(240, 470);
        // The first back leaves the list for the menu and shows the back_exit toast without
        // finishing; a second back finishes the activity.
        d.pressBack();
        assertEquals(0, d.view());
        assertEquals(d.activity.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(d.activity.isFinishing());
        d.pressBack();
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void backWindowClosesAfterTwoSecondsAndEachListReturns() {
        AppDriver d = AppDriver.start();
        // Each list is opened and left with back, then 2 s pass and close the exit window, so the
        // last back on the menu only shows a third toast and the activity stays open.
        for (int[] spot : new int[][] {{240, 400}, {420, 30}}) {
            d.touch(spot[0], spot[1]);
            assertNotEquals(0, d.view());
            d.pressBack();
            assertEquals(0, d.view());
            d.advance(2000);
        }
        d.pressBack();
        assertFalse(d.activity.isFinishing());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void savedStateComesBackInAFreshProcess() {
        AppDriver d = AppDriver.start();
        d.touch(240, 470);
        // Values set directly on the state and on HudOverlay before saveInstanceState, so each can
        // be checked after restoring.
        d.state.setMode(4);
        d.state.setDifficulty(2);
        d.state.setFirstLose(true);
        d.state.setLoseCount(2);
        d.state.setSoundEnabled(!d.state.isSoundEnabled());
        boolean sound = d.state.isSoundEnabled();
        HudOverlay.getInstance().setEnergy(120);
        HudOverlay.getInstance().addScore(35);
        Bundle saved = new Bundle();
        d.controller.saveInstanceState(saved);

        // After a new start, an activity built with the saved Bundle is expected to bring back
        // every value below.
        AppDriver.start();
        Robolectric.buildActivity(MainActivity.class, d.activity.getIntent()).setup(saved);
        GameState s = GameState.getInstance();
        // View 6, the mode list, was open when the state was saved.
        assertEquals(6, s.getSelectedView());
        assertEquals(4, s.getMode());
        assertEquals(2, s.getDifficulty());
        assertTrue(s.isFirstLose());
        assertEquals(2, s.getLoseCount());
        assertEquals(sound, s.isSoundEnabled());
        assertEquals(120, HudOverlay.getInstance().getEnergy());
        assertEquals(35, HudOverlay.getInstance().getScore());
    }

    @Test
    public void rateRequestWaitsForItsDayThenLaterPutsItOffAndRateOpensTheStore() {
        // Whole days since the epoch, the unit REQUEST_RATE_DATE is compared in.
        int today = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        AppDriver.start();
        // A first start sets the request three days ahead and shows no dialog.
        assertEquals(today + 3, prefs().getInt("REQUEST_RATE_DATE", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the stored day reached the dialog shows, and its negative button puts the request
        // three days off again.
        prefs().edit().putInt("REQUEST_RATE_DATE", today).commit();
        AppDriver d = AppDriver.start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        d.idle();
        assertEquals(today + 3, prefs().getInt("REQUEST_RATE_DATE", 0));

        // A day already past also shows it; the positive button starts ACTION_VIEW on this
        // package's Play Store page.
        prefs().edit().putInt("REQUEST_RATE_DATE", today - 1).commit();
        d = AppDriver.start();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d.idle();
        Intent store = d.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + d.activity.getPackageName(),
                store.getDataString());
        // After rating, a further start shows no new dialog: the latest is still the one clicked.
        AppDriver.start();
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }
}
