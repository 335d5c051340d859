package o2;

import android.content.Context;

import k2.f0_2;

public final class b_2 implements f0_2 {
  private final f0_2 a;

  public b_2(f0_2 contextProvider) {
    this.a = contextProvider;
  }

  @Override
  public final Object zza() {
    // Each call builds a new a_2 from the context the wrapped provider yields.
    Context context = (Context) a.zza();
    return new a_2(context);
  }
}
