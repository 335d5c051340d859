package o2;

import android.content.Context;

import k2.f0_2;

public final class b_2 implements f0_2 {
  private final f0_2 contextProvider;

  public b_2(f0_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object zza() {
    // Each call builds a new SplitInstallInfoProvider from the context the wrapped provider yields.
    Context context = (Context) contextProvider.zza();
    return new SplitInstallInfoProvider(context);
  }
}
