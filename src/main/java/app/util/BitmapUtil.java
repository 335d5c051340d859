package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import apps.sm.zombie_attack.core.GameApplication;

/**
 * Bitmap scaling, copying, mirroring and decoding; resources come from the app context.
 */
public class BitmapUtil {
    /**
     * Outline thickness of createTintedIcon, in pixels.
     */
    private static final int EDGE = 2;

    private static Resources resources() {
        return GameApplication.getAppContext().getResources();
    }

    /**
     * Both sides times factor, rounded: 0.6 turns 100x50 into 60x30.
     */
    public static Bitmap scale(Bitmap bitmap, float factor, boolean filter) {
        return resize(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), filter);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /**
     * An immutable copy in the given pixel format.
     */
    public static Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, false);
    }

    /**
     * Direction 1 mirrors left to right; any other value mirrors top to bottom.
     */
    public static Bitmap flip(Bitmap bitmap, byte direction) {
        Matrix matrix = new Matrix();
        if (direction == 1) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * The drawable's shape, the same size, recoloured: a shadow in shadowColor 2 * EDGE px down and
     * right, an outline in outlineColor EDGE px around it, and the shape in fillColor on top.
     */
    public static Bitmap createTintedIcon(int resId, int fillColor, int outlineColor, int shadowColor) {
        Bitmap source = BitmapFactory.decodeResource(resources(), resId);
        Bitmap icon = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        paint.setColorFilter(new PorterDuffColorFilter(shadowColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 2 * EDGE, 2 * EDGE, paint);

        paint.setColorFilter(new PorterDuffColorFilter(outlineColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, -EDGE, 0, paint);
        canvas.drawBitmap(source, EDGE, 0, paint);
        canvas.drawBitmap(source, 0, -EDGE, paint);
        canvas.drawBitmap(source, 0, EDGE, paint);

        paint.setColorFilter(new PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return icon;
    }

    /**
     * Decodes a drawable at 1/sampleSize of its size and resizes it to width x height; -1 keeps
     * what the decode gives for that value.
     */
    public static Bitmap loadResource(int resId, int width, int height, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (sampleSize != -1) {
            options.inSampleSize = sampleSize;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(resources(), resId, options);
        if (width != -1 || height != -1) {
            bitmap = resize(bitmap, width == -1 ? bitmap.getWidth() : width, height == -1 ? bitmap.getHeight() : height, true);
        }
        return bitmap;
    }
}
