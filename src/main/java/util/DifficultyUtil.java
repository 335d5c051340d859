package util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.game.TextBounds;
import apps.sm.zombie_attack.core.GameApplication;

/**
 * Range and string checks, elapsed time, text measuring and vibration.
 */
public class DifficultyUtil {

    /**
     * Both ends are included: isBetween(2, 2, 4) and isBetween(4, 2, 4) are true.
     */
    public static boolean isBetween(int value, int low, int high) {
        return value >= low && value <= high;
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Milliseconds since a System.nanoTime() stamp.
     */
    public static long millisSince(long nanoTime) {
        return (System.nanoTime() - nanoTime) / 1000000;
    }

    /**
     * The size in pixels of the text's bounds when drawn with the paint.
     */
    public static TextBounds measureText(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new TextBounds(bounds.width(), bounds.height());
    }

    /**
     * Vibrates for ms milliseconds through the app context's Vibrator; amplitude (1 to 255) applies
     * from API 26, older devices vibrate at their fixed strength.
     */
    public static void vibrate(long ms, int amplitude) {
        Vibrator vibrator = (Vibrator) GameApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, amplitude));
        } else {
            vibrator.vibrate(ms);
        }
    }
}
