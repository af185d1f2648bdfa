// Stand-in for Google Play services Tasks (play-services-tasks), which Maven Central does not serve.
package com.google.android.gms.tasks;

/** The result of an asynchronous call; the stand-in's tasks are complete when handed out. */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result of a successful task; a failed one throws its exception wrapped. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** Calls the listener at once, on the caller's thread, since the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
