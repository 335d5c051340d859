// Stand-in for the constructor of kotlin.time.Duration, which Java cannot call by its JVM name: the
// packed duration value that o5/c_2 builds, which is the long itself.
package o5;

public final class a_2 {
    private a_2() {
    }

    /** The packed value, as it is. */
    public static long i(long packed) {
        return packed;
    }
}
