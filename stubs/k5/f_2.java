// Stand-in for a renamed library internal that no registry has: a closed range of longs, used by
// o5/c_2.
package k5;

public final class f_2 {
    private final long first;
    private final long last;

    public f_2(long first, long last) {
        this.first = first;
        this.last = last;
    }

    /** Whether the range holds the value. */
    public boolean l(long value) {
        return first <= value && value <= last;
    }
}
