// Stand-in for a renamed library internal that no registry has: clamping a long to bounds, used by
// o5/c_2.
package k5;

public final class g_2 {
    private g_2() {
    }

    /** The value clamped to [min, max]. */
    public static long e(long value, long min, long max) {
        return value < min ? min : Math.min(value, max);
    }
}
