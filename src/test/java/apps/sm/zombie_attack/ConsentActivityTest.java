/*
 * Robolectric tests of the consent screen and of what the stored consent controls. Each test
 * builds ConsentActivity and acts on its checkbox, accept and cancel buttons. It then idles the
 * main looper before asserting on stored consent, analytics logging, the next started activity,
 * toasts and whether the screen is finishing. Consent is kept in the app's preferences, so a later
 * ConsentActivity in the same test sees what an earlier one stored.
 */
package apps.sm.zombie_attack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import analytics.AnalyticsLogger;
import apps.sm.zombie_attack.ads.RewardedVideoView;
import apps.sm.zombie_attack.core.GamePreferences;
import apps.sm.zombie_attack.core.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsentActivityTest {

    /**
     * FirebaseAnalytics keeps its instance in a static field that outlives a single test; nulling
     * it by reflection makes each test build its own.
     */
    @Before
    public void freshProcess() throws Exception {
        Field instance = FirebaseAnalytics.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ConsentActivity accept(boolean ticked) {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        ((CheckBox) consent.findViewById(R.id.ch_consent)).setChecked(ticked);
        consent.findViewById(R.id.bt_accept).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
        return consent;
    }

    private static boolean analyticsOn(Activity activity) {
        new AnalyticsLogger(activity).logEvent("ConsentActivityTest", "Probe", null, null);
        // Logs a probe event through the app's own logger and reports whether any
        // FirebaseAnalytics log line mentions it.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("Probe"));
    }

    @Test
    public void tickedAcceptStoresConsentSwitchesAnalyticsOnAndStartsTheGame() {
        ConsentActivity consent = accept(true);
        assertTrue(new GamePreferences(consent).isConsentGiven());
        assertTrue(analyticsOn(consent));
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void untickedAcceptOnlyHintsUnlessConsentWasGivenBefore() {
        ConsentActivity consent = accept(false);
        assertEquals(consent.getString(R.string.consent_check), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(consent).getNextStartedActivity());
        assertFalse(consent.isFinishing());
        assertFalse(new GamePreferences(consent).isConsentGiven());
        assertFalse(analyticsOn(consent));

        // Once consent is stored, an unticked accept in a new activity still shows the hint, for
        // two toasts in all, yet it starts MainActivity and finishes.
        accept(true);
        ConsentActivity again = accept(false);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void closeAsksAndOnlyItsAcceptClosesTheApp() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        consent.findViewById(R.id.bt_cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(consent.getString(R.string.button_close), ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The dialog's negative button, labelled with the close string, only dismisses the dialog,
        // and the screen keeps running.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(consent.isFinishing());

        consent.findViewById(R.id.bt_cancel).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(consent.getString(R.string.accept), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The positive button, labelled accept, finishes the screen without starting another
        // activity.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(consent.isFinishing());
        assertNull(shadowOf(consent).getNextStartedActivity());
    }

    @Test
    public void rewardedVideoLeavesAtOnceWithoutConsent() {
        // Robolectric starts each test with empty preferences, so no consent is stored and
        // RewardedVideoView finishes during setup with RESULT_CANCELED and no result data.
        Activity rewarded = Robolectric.buildActivity(RewardedVideoView.class).setup().get();
        assertTrue(rewarded.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rewarded).getResultCode());
        assertNull(shadowOf(rewarded).getResultIntent());
    }
}
