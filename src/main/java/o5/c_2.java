package o5;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;
import kotlin.time.DurationUnit;

// The low bit of a packed value is 1 when it holds milliseconds and 0 when it holds nanoseconds.
public abstract class c_2 {
   public static final long a(long time, int tag) {
      return d(time, tag);
   }

   public static final long b(long time) {
      return e(time);
   }

   public static final long c(long time) {
      return g(time);
   }

   private static final long d(long time, int tag) {
      // Packs the tag into the low bit. The tag must be 0 or 1, and time must fit in 62 bits.
      return a_2.i((time << 1) + tag);
   }

   private static final long e(long time) {
      // The millisecond form: 5 ms becomes 11.
      return a_2.i((long)2 * time + (long)1);
   }

   private static final long f(long time) {
      // The nanosecond form: 5 ns becomes 10.
      return a_2.i(time << 1);
   }

   private static final long g(long time) {
      return time * 1000000;
   }

   public static final long h(int time, DurationUnit unit) {
      Intrinsics.checkNotNullParameter(unit, "unit");
      // An int in SECONDS or a finer unit always fits as nanoseconds, since about 2.1e9 s is about
      // 2.1e18 ns.
      return unit.compareTo(DurationUnit.SECONDS) <= 0 ? f(e_2.b((long)time, unit, DurationUnit.NANOSECONDS)) : i(time, unit);
   }

   public static final long i(long value, DurationUnit unit) {
      Intrinsics.checkNotNullParameter(unit, "unit");
      DurationUnit nanos = DurationUnit.NANOSECONDS;
      long maxNsInUnit = e_2.b(4611686018426999999L, nanos, unit);
      boolean valueInNsToRange = (new LongRange(-maxNsInUnit, maxNsInUnit)).contains(value);
      return valueInNsToRange ? f(e_2.b(value, unit, nanos)) : e(RangesKt.coerceIn(e_2.a(value, unit, DurationUnit.MILLISECONDS), -4611686018427387903L, 4611686018427387903L));
   }
}
