/*
 * Converts a long amount from one Kotlin DurationUnit to another by handing it to the target
 * unit's java.util.concurrent.TimeUnit.convert with the source unit's TimeUnit.
 */
package o5;

import kotlin.jvm.internal.Intrinsics;
import kotlin.time.DurationUnit;

abstract class DurationUnitKt {
   /**
    * Both methods run the identical conversion through the units' java.util.concurrent TimeUnits.
    */
   public static final long convertDurationUnit(long value, DurationUnit sourceUnit, DurationUnit targetUnit) {
      // A null unit throws here, before any conversion runs.
      Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
      Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");
      // TimeUnit.convert truncates when going to a coarser unit and clamps at Long.MIN_VALUE or
      // Long.MAX_VALUE, so 1500 milliseconds to seconds gives 1.
      return targetUnit.getTimeUnit$kotlin_stdlib().convert(value, sourceUnit.getTimeUnit$kotlin_stdlib());
   }

   public static final long convertDurationUnitOverflow(long value, DurationUnit sourceUnit, DurationUnit targetUnit) {
      Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
      Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");
      return targetUnit.getTimeUnit$kotlin_stdlib().convert(value, sourceUnit.getTimeUnit$kotlin_stdlib());
   }
}
