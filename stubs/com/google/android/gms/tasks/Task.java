// Stand-in for the Google Play services Tasks library, which no reachable registry serves: the
// stand-ins finish their work at once, so a Task is always complete when it is handed out.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Task {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** The task is already complete, so the listener is called right away. */
    public Task addOnCompleteListener(Activity activity, OnCompleteListener listener) {
        listener.onComplete(this);
        return this;
    }
}
