package o2;

import android.content.Context;

import k2.f_2;

public final class a_2 {
  private static final f_2 c = new f_2("SplitInstallInfoProvider");

  private final Context a;
  private final String b;

  a_2(Context context) {
    this.a = context;
    // The package name is read once here and stored alongside the context.
    this.b = context.getPackageName();
  }

}
