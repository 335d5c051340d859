package graphics;

import android.graphics.Bitmap;

/**
 * Supplies a bitmap each time ButtonSprite draws one from it.
 */
public interface BitmapSource {
    Bitmap load();
}
