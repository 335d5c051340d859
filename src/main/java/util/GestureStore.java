package util;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import apps.sm.zombie_attack.R;

/**
 * Loads the game's gesture library from res/raw/gestures, in the library's own binary format: one
 * single stroke each for "1|line" (a horizontal line drawn left to right), "2|vee" (a V drawn from
 * its top left), "3|circle" (a circle drawn counter-clockwise from its top) and "4|caret" (an
 * upside-down V drawn from its bottom left).
 */
public class GestureStore {

    /**
     * Null when the library can't be read.
     */
    public static GestureLibrary load(Context context) {
        GestureLibrary library = GestureLibraries.fromRawResource(context, R.raw.gestures);
        return library.load() ? library : null;
    }
}
