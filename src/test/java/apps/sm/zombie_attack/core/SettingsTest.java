/*
 * Drives the settings screen through AppDriver taps at fixed 480x800 coordinates and checks what
 * each button starts. It checks view intents for the links, a mail chooser for contact, and the
 * consent dialog for ads, whose choice a new AdConsentManager must then report. It also checks
 * that the logo returns to view 0 and that repeated taps at one spot toggle a red frame counter.
 * Each test builds its own driver through settings().
 */
package apps.sm.zombie_attack.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;

import apps.sm.zombie_attack.ads.AdConsentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;

/** Settings (view 7) at 480x800: logo (240,60); privacy 237, rate 299, contact 361, ads 423, options 675 at x 240. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Taps the top-right corner of the first screen and asserts view 7. It then runs one frame so
     * the settings screen is drawn before any tap or pixel read.
     */
    private static AppDriver settings() {
        AppDriver d = AppDriver.start();
        d.touch(420, 30);
        assertEquals(7, d.view());
        d.frames(1);
        return d;
    }

    /**
     * Taps the button at row y and returns the data URI of the next started intent. It fails
     * unless that intent is an ACTION_VIEW.
     */
    private static String opened(AppDriver d, int y) {
        d.touch(240, y);
        Intent intent = d.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void settingsOpenTheirAddressesAndMailAndTheLogoReturns() {
        AppDriver d = settings();
        assertEquals("https://policy.example/privacy", opened(d, 237));
        assertEquals("https://play.google.com/store/apps/details?id=" + d.activity.getPackageName(), opened(d, 299));

        d.touch(240, 361);
        // Contact starts a chooser wrapping an ACTION_SEND, so the mail address is read from the
        // inner intent.
        Intent chooser = d.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Row 675 opens the options page, where the link at row 635 is tapped; the view number
        // stays 7 throughout.
        d.touch(240, 675);
        assertEquals("https://www.zapsplat.com", opened(d, 635));
        assertEquals(7, d.view());

        d = settings();
        d.touch(240, 60);
        assertEquals(0, d.view());
    }

    /**
     * Counts exact Color.RED pixels in the box x 40..159, y 120..155, at most 120 × 36 = 4320. The
     * counter is taken as drawn when more than 20 are red.
     */
    private static int redPixels(AppDriver d) {
        int red = 0;
        for (int x = 40; x < 160; x++) {
            for (int y = 120; y < 156; y++) {
                if (d.screen.getPixel(x, y) == Color.RED) {
                    red++;
                }
            }
        }
        return red;
    }

    @Test
    public void everyFifthCheatTapTogglesTheFrameCounter() {
        AppDriver d = settings();
        d.touch(240, 675);
        // Four taps leave the counter off and the fifth turns it on. Five more turn it off again,
        // so only every fifth tap toggles it.
        for (int i = 0; i < 4; i++) {
            d.touch(240, 205);
        }
        d.frames(1);
        assertEquals(0, redPixels(d));
        d.touch(240, 205);
        d.frames(1);
        assertTrue(redPixels(d) > 20);
        for (int i = 0; i < 5; i++) {
            d.touch(240, 205);
        }
        d.frames(1);
        assertEquals(0, redPixels(d));
    }

    @Test
    public void adSettingsShowTheConsentFormAndKeepTheChoice() {
        AppDriver d = settings();
        d.touch(240, 423);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Picks "Not personalised", then idles so queued work runs before the choice is read back.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        d.idle();

        // Slot 0 records a personalised report and slot 1 a non-personalised one. The kept choice
        // must set only slot 1.
        boolean[] reported = new boolean[2];
        new AdConsentManager(d.activity, new AdConsentManager.ConsentCallback() {
            @Override public void onPersonalizedAds() { reported[0] = true; }
            @Override public void onNonPersonalizedAds() { reported[1] = true; }
            @Override public void onConsentError() { }
        }).requestConsentUpdate();
        assertFalse(reported[0]);
        assertTrue(reported[1]);
    }
}
