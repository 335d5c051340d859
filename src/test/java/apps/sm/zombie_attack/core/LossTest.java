/*
 * Plays rounds through AppDriver until the lives run out and checks what follows: the continue
 * offer, the loss view, the summary, the stored best score, the rewarded video that buys back
 * lives and the interstitial after repeated losses. Ad activities are built with Robolectric from
 * the intents MainActivity starts, and deliver hands their result back through a pause and resume.
 * The static last holds the running test's app so stopRoundTimers can stop its timers even when
 * the test fails. PauseTest reuses playMode, playUntil, prefs and targets.
 */
package apps.sm.zombie_attack.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import analytics.HudOverlay;
import app.game.GestureSprite;
import app.game.LivesBar;
import app.menu.ContinueScreen;
import app.menu.SplashScreen;
import apps.sm.zombie_attack.ads.InterstitialAdView;
import apps.sm.zombie_attack.ads.RewardedVideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LossTest {
    /**
     * Each entry is {tap x, tap y, mode, difficulty} on the mode list; playMode unlocks the key
     * built from the last two before tapping the first two.
     */
    static final int[] MODE_1 = {240, 100, 1, 2}, MODE_5 = {80, 260, 5, 1};
    /**
     * Set by playMode and cleared after each test.
     */
    private static AppDriver last;

    /** A failed test must not leave a round's timer to fire in the next one. */
    @After
    public void stopRoundTimers() {
        // The continue screen's timer is stopped whenever an app was started; the result screen's
        // loading is hidden only if the test ended on view 3.
        if (last != null) {
            ((ContinueScreen) AppDriver.field(last.surface, "continueScreen")).stopTimer();
            if (last.view() == 3) {
                ((SplashScreen) AppDriver.field(last.surface, "resultScreen")).hideLoading();
            }
            last = null;
        }
    }

    /** Starts a returning player's app and opens an unlocked mode from the mode list. */
    static AppDriver playMode(int[] mode) {
        // Both first-play flags are cleared, so neither a touch nor a gesture mode detours through
        // instructions.
        AppDriver.store("isFirstPlayGestures", false);
        AppDriver.store("isFirstPlayTouch", false);
        AppDriver.store("isModeLock_M_" + mode[2] + "D_" + mode[3], false);
        AppDriver d = last = AppDriver.start();
        // Menu, then the mode-list button at (240, 470), each after 250 ms of play, like
        // LevelsTest.open without its extra frame.
        d.play(250);
        d.touch(240, 470);
        d.play(250);
        d.touch(mode[0], mode[1]);
        assertEquals(1, d.view());
        return d;
    }

    /**
     * Reaches the lives bar by field name through the gameplay screen, so renaming either field
     * breaks this helper.
     */
    static int lives(AppDriver d) {
        return ((LivesBar) AppDriver.field(AppDriver.field(d.surface, "gameplayScreen"), "livesBar")).getLives();
    }

    @SuppressWarnings("unchecked")
    static List<GestureSprite> targets(AppDriver d) {
        // Copied into a new list, so snapshots taken before and after a step can be compared while
        // the live field keeps changing.
        return new ArrayList<>((List<GestureSprite>) AppDriver.field(AppDriver.field(d.surface, "gameplayScreen"), "hitTargets"));
    }

    /**
     * Plays in 20 ms steps until done holds or maxMillis of real time pass; done is checked again
     * afterwards, so a condition met on the last step still passes.
     */
    static void playUntil(AppDriver d, BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            d.play(20);
        }
        assertTrue("not reached in " + maxMillis + " ms", done.getAsBoolean());
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; this is the file the game's stored keys are read from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", 0);
    }

    /** Plays until the last life is gone and the continue offer shows. */
    static void loseAllLives(AppDriver d) {
        // Waits for any view change and then requires view 4, the offer, so an early summary or
        // pause fails here.
        playUntil(d, () -> d.view() != 1, 12000);
        assertEquals(4, d.view());
    }

    /** The loss view gives way to the summary once its bar has run (2.5 s on its own timer). */
    static void toSummary(AppDriver d) {
        playUntil(d, () -> d.view() == 8, 4000);
        d.play(300); // the timer's thread goes on to the ad check
    }

    /** Accepts the offer; returns the rewarded video MainActivity started for its result. */
    static Intent acceptOffer(AppDriver d) {
        // (240, 400) accepts the offer; the video is expected to be started at once, so
        // nextStarted is read without waiting.
        d.touch(240, 400);
        Intent video = d.nextStarted();
        assertEquals(RewardedVideoView.class.getName(), video.getComponent().getClassName());
        return video;
    }

    /** Runs an ad activity from its intent; the first ad asks for consent as a player meets it. */
    static Activity runAd(Class<? extends Activity> type, Intent intent) {
        // setup runs the activity through create, start and resume; a consent dialog, if shown, is
        // accepted and the main looper idled so work posted by the click runs before the ad is
        // returned.
        Activity ad = Robolectric.buildActivity(type, intent).setup().get();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (form != null && form.isShowing()) {
            form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return ad;
    }

    /** Hands the video's result back to MainActivity as Android does: paused, result, resumed. */
    static void deliver(AppDriver d, Intent video, Activity ad) {
        // The ad must already have finished itself before its result is handed back.
        assertTrue(ad.isFinishing());
        d.controller.pause();
        shadowOf(d.activity).receiveResult(video, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        d.controller.resume();
    }

    @Test
    public void targetPastBottomCostsLifeAndLastOneLeadsToOfferLossSummaryAndStoredBest() {
        AppDriver d = playMode(MODE_1);
        // A block below the menu button (y 32 to 92), so the tap doesn't also pause the game.
        playUntil(d, () -> targets(d).stream().anyMatch(t -> t.getY() > 70), 3000);
        GestureSprite block = targets(d).stream().filter(t -> t.getY() > 70).findFirst().get();
        // (x + 40, y + 27) aims inside the block's frame; a score above zero shows the hit
        // counted.
        d.touch(block.getX() + 40, block.getY() + 27);
        int score = HudOverlay.getInstance().getScore();
        assertTrue(score > 0);

        // Each 1 ms step compares target lists: every target that vanished untapped must have cost
        // one life, so lives equal 3 minus those removed, until a life is lost or 5 s pass.
        long end = System.currentTimeMillis() + 5000;
        while (lives(d) == 3 && System.currentTimeMillis() < end) {
            List<GestureSprite> gone = targets(d);
            d.play(1);
            gone.removeAll(targets(d));
            assertEquals(3 - gone.size(), lives(d));
        }
        assertTrue(lives(d) < 3);
        assertEquals(1, d.view());

        // After the offer shows, a tap at (240, 765) declines it; the loss then stores the round's
        // score under the mode's score_M_1D_2 key.
        loseAllLives(d);
        assertEquals(0, lives(d));
        d.touch(240, 765);
        assertEquals(3, d.view());
        assertEquals(score, prefs().getInt("score_M_1D_2", -1));
        toSummary(d);
        // No ad is started after this first loss.
        assertNull(d.nextStarted());
    }

    @Test
    public void rewardedVideoRestoresLivesAndResumesAndTheOfferComesOncePerRound() {
        AppDriver d = playMode(MODE_5);
        loseAllLives(d);
        Intent video = acceptOffer(d);
        // The ad must return RESULT_OK, videoCode 1 and the same rewardType it was started with
        // for the round to continue.
        assertEquals(15, video.getIntExtra("rewardType", -1));
        Activity ad = runAd(RewardedVideoView.class, video);
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        assertEquals(1, shadowOf(ad).getResultIntent().getByteExtra("videoCode", (byte) 0));
        assertEquals(15, shadowOf(ad).getResultIntent().getIntExtra("rewardType", -1));
        deliver(d, video, ad);

        // The round resumes in view 1 with lives back and an empty board; after 800 ms play is
        // unfrozen, and after the scheduled removal has passed the gesture overlay still has a
        // window token.
        assertEquals(1, d.view());
        assertTrue(lives(d) > 0);
        assertTrue(targets(d).isEmpty());
        d.advance(800);
        assertFalse(d.state.isGameplayFrozen());
        d.play(1100); // past the removal the offer scheduled for the gesture overlay
        assertNotNull(((View) AppDriver.field(d.activity, "gestureOverlayView")).getWindowToken());
        // New targets falling past y 100 show that spawning started again.
        playUntil(d, () -> !targets(d).isEmpty() && targets(d).get(0).getY() > 100, 3000);

        // The next loss goes straight to view 3 with no second offer in the round.
        playUntil(d, () -> d.view() != 1, 15000);
        assertEquals(3, d.view());
        toSummary(d);
    }

    @Test
    public void videoThatFailsToLoadEndsRoundAsLoss() {
        AppDriver d = playMode(MODE_5);
        loseAllLives(d);
        Intent video = acceptOffer(d);
        // The next rewarded load fails with no fill; the ad then returns videoCode 2 and
        // rewardType -1, and the round ends as one counted loss.
        RewardedAd.failNextLoad(AdRequest.ERROR_CODE_NO_FILL);
        Activity ad = runAd(RewardedVideoView.class, video);
        assertEquals(2, shadowOf(ad).getResultIntent().getByteExtra("videoCode", (byte) 0));
        assertEquals(-1, shadowOf(ad).getResultIntent().getIntExtra("rewardType", 0));
        deliver(d, video, ad);
        assertEquals(3, d.view());
        assertEquals(1, d.state.getLoseCount());
        toSummary(d);
    }

    @Test
    public void offerTimesOutIntoLoss() {
        AppDriver d = playMode(MODE_5);
        loseAllLives(d);
        // After 4.5 s without a tap the offer is still showing; within 3 s more it turns into one
        // counted loss.
        d.play(4500);
        assertEquals(4, d.view());
        playUntil(d, () -> d.state.getLoseCount() == 1, 3000);
        assertEquals(3, d.view());
        toSummary(d);
    }

    @Test
    public void interstitialStartsOnTheSetLossTheCountStartsOverAndClosingTheAdLeaves() {
        AppDriver d = playMode(MODE_5);
        // With two losses already counted, this loss starts the interstitial from the summary and
        // the count returns to 0.
        d.state.setLoseCount(2);
        loseAllLives(d);
        d.touch(240, 765);
        playUntil(d, () -> shadowOf(d.activity).peekNextStartedActivity() != null, 4000);
        assertEquals(8, d.view());
        Intent ad = d.nextStarted();
        assertEquals(InterstitialAdView.class.getName(), ad.getComponent().getClassName());
        assertEquals(0, d.state.getLoseCount());
        assertTrue(runAd(InterstitialAdView.class, ad).isFinishing());
    }

    @Test
    public void interstitialLeavesWithoutConsentOrWithoutAnAd() {
        // With no consent stored the ad activity must finish; with consent stored and the next
        // load failing on a network error it must finish too.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialAdView.class);
        assertTrue(runAd(InterstitialAdView.class, intent).isFinishing());
        new GamePreferences(RuntimeEnvironment.getApplication()).setConsent(true);
        InterstitialAd.failNextLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertTrue(runAd(InterstitialAdView.class, intent).isFinishing());
    }
}
