package o5;

import g5.l_2;

abstract class e_2 {
   /**
    * a and b run the identical conversion through the target unit's f().
    */
   public static final long a(long value, d_2 sourceUnit, d_2 targetUnit) {
      l_2.e(sourceUnit, "sourceUnit");
      l_2.e(targetUnit, "targetUnit");
      return targetUnit.f().convert(value, sourceUnit.f());
   }

   public static final long b(long value, d_2 sourceUnit, d_2 targetUnit) {
      l_2.e(sourceUnit, "sourceUnit");
      l_2.e(targetUnit, "targetUnit");
      return targetUnit.f().convert(value, sourceUnit.f());
   }
}
