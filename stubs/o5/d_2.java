// Stand-in for a renamed library internal that no registry has: the time units that o5/c_2 and
// o5/e_2 convert between, from the finest to the coarsest, each with its java.util.concurrent unit.
package o5;

import java.util.concurrent.TimeUnit;

public enum d_2 {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MICROSECONDS(TimeUnit.MICROSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    private final TimeUnit timeUnit;

    d_2(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public TimeUnit f() {
        return timeUnit;
    }
}
