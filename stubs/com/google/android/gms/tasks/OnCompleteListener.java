// Stand-in for the Google Play services Tasks library, which no reachable registry serves:
// the listener a Task calls once it is complete.
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
