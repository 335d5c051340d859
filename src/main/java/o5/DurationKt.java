/*
 * Builds packed duration values, each a count shifted left one bit with the low bit naming its
 * unit. toDuration stores the value as nanoseconds when its nanosecond form fits the range and as
 * milliseconds otherwise; the access$ methods are public wrappers for the private builders.
 */
package o5;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;
import kotlin.time.DurationUnit;

// The low bit of a packed value is 1 when it holds milliseconds and 0 when it holds nanoseconds.
public abstract class DurationKt {
   public static final long access$durationOf(long time, int tag) {
      return durationOf(time, tag);
   }

   public static final long access$durationOfMillis(long time) {
      return durationOfMillis(time);
   }

   public static final long access$millisToNanos(long time) {
      return millisToNanos(time);
   }

   /**
    * With tag 1 this gives the same result as durationOfMillis: durationOf(5, 1) packs 11.
    */
   private static final long durationOf(long time, int tag) {
      return Duration.constructorImpl((time << 1) + tag);
   }

   private static final long durationOfMillis(long time) {
      return Duration.constructorImpl(2 * time + 1);
   }

   private static final long durationOfNanos(long time) {
      return Duration.constructorImpl(time << 1);
   }

   private static final long millisToNanos(long time) {
      return time * 1000000;
   }

   public static final long toDuration(int time, DurationUnit unit) {
      Intrinsics.checkNotNullParameter(unit, "unit");
      // Units up to seconds convert straight to nanoseconds; larger units go through the long
      // overload and its range check.
      return unit.compareTo(DurationUnit.SECONDS) <= 0 ? durationOfNanos(DurationUnitKt.convertDurationUnitOverflow(time, unit, DurationUnit.NANOSECONDS)) : toDuration((long) time, unit);
   }

   public static final long toDuration(long value, DurationUnit unit) {
      Intrinsics.checkNotNullParameter(unit, "unit");
      DurationUnit nanos = DurationUnit.NANOSECONDS;
      // Converts the bound into the value's own unit, so the range test needs no conversion of the
      // value.
      long maxNsInUnit = DurationUnitKt.convertDurationUnitOverflow(4611686018426999999L, nanos, unit);
      boolean valueInNsToRange = (new LongRange(-maxNsInUnit, maxNsInUnit)).contains(value);
      // Values outside the range are stored as milliseconds, clamped so the doubled count plus one
      // still fits in a long.
      return valueInNsToRange ? durationOfNanos(DurationUnitKt.convertDurationUnitOverflow(value, unit, nanos)) : durationOfMillis(RangesKt.coerceIn(DurationUnitKt.convertDurationUnit(value, unit, DurationUnit.MILLISECONDS), -4611686018427387903L, 4611686018427387903L));
   }
}
