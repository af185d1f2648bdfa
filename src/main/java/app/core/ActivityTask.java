/*
 * Abstract AsyncTask base for app tasks, with a bindActivity hook that takes a FragmentActivity.
 */
package app.core;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public void bindActivity(FragmentActivity activity) {
        new WeakReference<>(activity);
    }
}
