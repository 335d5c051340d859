/*
 * Accepting consent yields the Intent that MainActivity is built from, so the game starts with
 * whatever the consent screen put into it. The GameSurface is found in the decor view and gets a
 * bitmap-backed holder after create and start but before resume. Real time then passes so the
 * game's thread can draw, and the activity is paused before the bitmap is written out.
 */
package apps.sm.zombie_attack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.CheckBox;

import apps.sm.zombie_attack.core.AppDriver;
import apps.sm.zombie_attack.core.GameSurface;
import apps.sm.zombie_attack.core.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric, as a launcher runs it: the launcher activity, consent
 * accepted, MainActivity started by it, and a drawing surface (which Robolectric lacks) handed to
 * the game, whose own thread draws the main menu into target/main-menu.png. Run it with the
 * README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        ((CheckBox) consent.findViewById(R.id.ch_consent)).setChecked(true);
        consent.findViewById(R.id.bt_accept).performClick();
        Intent started = shadowOf(consent).getNextStartedActivity();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started)
                .create().start();
        GameSurface surface = AppDriver.find(main.get().getWindow().getDecorView());
        // Sized from the display metrics rather than the view, and reported back to the game
        // through getSurfaceFrame.
        Bitmap screen = Bitmap.createBitmap(surface.getResources().getDisplayMetrics().widthPixels,
                surface.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        // The holder ignores addCallback, so surfaceCreated has to be called by hand.
        surface.surfaceCreated(new BitmapHolder(screen));
        main.resume().visible();

        // The game's own thread runs on wall-clock time, so only a real sleep lets it draw; a
        // Robolectric clock advance would not.
        Thread.sleep(1500);
        main.pause();
        // A relative path, resolved against the working directory; FileOutputStream throws if
        // target does not exist there.
        File out = new File("target/main-menu.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved the screen to " + out.getAbsolutePath());
    }

    /** The host's surface: each locked canvas draws on one bitmap. */
    static class BitmapHolder implements SurfaceHolder {
        private final Bitmap bitmap;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Each lock returns a new Canvas on the same bitmap, so every frame draws over the last
         * one and posting has nothing to do.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        /**
         * No real Surface stands behind this holder, so callers get null.
         */
        @Override public Surface getSurface() { return null; }
    }
}
