// Stand-in for Google Play services Tasks (play-services-tasks), which Maven Central does not serve.
package com.google.android.gms.tasks;

/** Hears the completion of a Task. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
