/*
 * Holds a context and its package name, read once at construction, plus a logger tagged with the
 * class name.
 */
package o2;

import android.content.Context;

import k2.f_2;

public final class SplitInstallInfoProvider {
  private static final f_2 logger = new f_2("SplitInstallInfoProvider");

  private final Context context;
  private final String packageName;

  SplitInstallInfoProvider(Context context) {
    this.context = context;
    this.packageName = context.getPackageName();
  }

}
