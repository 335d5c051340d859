package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's SharedPreferences behind one instance; init(Context) must run before the first read
 * or write.
 */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();
    private SharedPreferences prefs;

    public static PreferenceStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * 0 when the key is absent.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * False when the key is absent.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
