package app.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One process-wide map from a key such as "gameImage" to a bitmap, so the screens decode and
 * scale a shared image once.
 */
public class ImageCache {
    private static final ImageCache instance = new ImageCache();
    private final HashMap<String, Bitmap> images = new HashMap<>();

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Null when nothing is stored under the key.
     */
    public Bitmap get(String key) {
        return images.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        images.put(key, bitmap);
    }
}
