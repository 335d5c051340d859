// Stand-in for the constructor of kotlin.time.Duration, which Java cannot call by its JVM name
// (constructor-impl): the packed duration value that o5/DurationKt builds, which is the long
// itself.
package o5;

public final class Duration {
    private Duration() {
    }

    /** The packed value, as it is. */
    public static long constructorImpl(long packed) {
        return packed;
    }
}
