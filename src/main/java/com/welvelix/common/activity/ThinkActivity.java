/*
 * The paused flag gates UI work. While paused, dialog shows and recreate calls are held, and
 * posted runnables wait as PendingResult entries in pendingResults. onResume first recreates if
 * asked, otherwise posts each entry through a Handler as a PendingResultRunnable and dismisses
 * dialogs by saved tag. Across configuration changes, asyncTasks travels in a SavedState built by
 * onRetainCustomNonConfigurationInstance and read back in onRestoreInstanceState.
 */
package com.welvelix.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.core.ActivityTask;
import app.common.core.lifecycle.LifecycleManager;
import app.foreground.DeviceLocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base activity that holds dialogs, recreation and queued callbacks while paused until the next
 * onResume. It also carries its task map across instances through the retained non-configuration instance.
 */
public abstract class ThinkActivity extends AppCompatActivity {
    /**
     * Keyed by caller-chosen names. Entries whose task is no longer RUNNING are pruned before
     * retention and again after restore.
     */
    public HashMap<String, ActivityTask<?, ?, ?>> asyncTasks;
    /**
     * Tags of dialogs to dismiss on the next resume. The list is saved in the instance bundle,
     * replaced on restore, and may then be null.
     */
    public ArrayList<String> toBeDismissedTags;
    /**
     * Set in onPause and cleared in onResume after super. showDialogSafely, recreateOrDefer and
     * PendingResultRunnable all read it.
     */
    public boolean paused;
    /**
     * Read only by isDestroyed below API 17; newer versions ask the framework.
     */
    public boolean destroyed;
    public boolean recreatePending;
    /**
     * Filled by postWhenResumed and drained by PendingResultRunnable, which removes each entry
     * once it has run.
     */
    public List<PendingResult> pendingResults = new ArrayList<>();

    public ThinkActivity() {
        asyncTasks = new HashMap<>();
        toBeDismissedTags = new ArrayList<>();
        paused = false;
        destroyed = false;
        recreatePending = false;
    }

    /**
     * While paused, the dialog and tag are queued, and DismissFragmentRunnable shows the dialog on
     * a later resume.
     */
    public void showDialogSafely(DialogFragment dialog, String tag) {
        if (!paused) {
            dialog.show(getSupportFragmentManager(), tag);
        } else {
            postWhenResumed(new DismissFragmentRunnable(dialog, tag));
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return this.destroyed;
    }

    /**
     * Keys are gathered first and removed in a second loop, because removing from the map while
     * iterating its keySet would throw ConcurrentModificationException. A null map is left
     * untouched.
     */
    public final void removeFinishedTasks() {
        if (asyncTasks != null) {
            ArrayList<String> keysToRemove = new ArrayList<>();
            for (String key : asyncTasks.keySet()) {
                if (asyncTasks.get(key).getStatus() != AsyncTask.Status.RUNNING) {
                    keysToRemove.add(key);
                }
            }

            for (String key : keysToRemove) {
                asyncTasks.remove(key);
            }
        }
    }

    /**
     * The pending flag makes onResume recreate before it replays anything else.
     */
    public void recreateOrDefer() {
        if (!isPaused()) {
            this.recreate();
        } else {
            recreatePending = true;
        }
    }

    public void dismissDialogFragment(String tag) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dismissFragment(dialog);
        }
    }

    /**
     * dismissAllowingStateLoss lets this run after state has been saved without throwing.
     */
    public void dismissFragment(DialogFragment fragment) {
        if (!fragment.isDetached()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * The runnable becomes the listener of a PendingResult with codes -1 and no data. It runs only
     * on a later onResume, even when the activity is not paused now.
     */
    public void postWhenResumed(Runnable runnable) {
        RunnableResultListener rpl = new RunnableResultListener(this, runnable);
        PendingResult pr = new PendingResult();
        pr.requestCode = -1;
        pr.resultCode = -1;
        pr.data = null;
        pr.listener = rpl;
        this.pendingResults.add(pr);
    }

    // Keeps uiMode and orientation of the override and takes everything else from the base context
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            int orientation = overrideConfiguration.orientation;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
            overrideConfiguration.orientation = orientation;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(DeviceLocale.wrapContext(newBase));
    }

    @Deprecated
    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // Returns null only when there is neither custom state nor a task map. Otherwise finished
        // tasks are dropped, and the rest go to the next instance together with the subclass
        // state.
        Object customState = getCustomState();
        if (customState == null && asyncTasks == null) {
            return null;
        }

        removeFinishedTasks();
        SavedState ss = new SavedState();
        ss.tasks = asyncTasks;
        ss.customState = customState;
        return ss;
    }

    /**
     * Subclasses override this to carry extra objects across a configuration change; the default
     * carries none.
     */
    public Object getCustomState() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.destroyed = false;

        // Registration here pairs with unregister in onDestroy.
        LifecycleManager manager = LifecycleManager.getInstance();
        manager.register(this);

        DeviceLocale.applyLocale(this);
    }

    @Override
    public void onDestroy() {
        LifecycleManager manager = LifecycleManager.getInstance();
        manager.unregister(this);

        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.paused = true;
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The retained object is cast to SavedState. Its still-running tasks are bound to this
        // instance.
        SavedState ss = (SavedState) getLastCustomNonConfigurationInstance();
        if (ss != null) {
            this.asyncTasks = ss.tasks;
            removeFinishedTasks();
            for (String key : this.asyncTasks.keySet()) {
                this.asyncTasks.get(key).bindActivity(this);
            }
        }

        // Replaces the current list and is null when the bundle lacks the key; onResume checks for
        // null before using it.
        this.toBeDismissedTags = savedInstanceState.getStringArrayList("ToBeDismissedDialogFragment");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;

        // Recreation takes priority: the method returns before pending results or dismissals are
        // handled, so they are not run by this instance.
        if (recreatePending) {
            this.recreate();
            return;
        }

        if (pendingResults != null) {
            for (PendingResult pr : pendingResults) {
                // Entries are posted rather than run inline, so they run after onResume returns.
                // Their removal from pendingResults therefore happens after this loop has
                // finished.
                new Handler().post(new PendingResultRunnable(pr));
            }
        }
        if (toBeDismissedTags != null && toBeDismissedTags.size() > 0) {
            for (String tag : toBeDismissedTags) {
                // Each dismiss is guarded separately, so an IllegalStateException on one tag does
                // not stop the others, and the list is cleared afterward either way.
                try {
                    DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                } catch (IllegalStateException ignored) {
                }
            }
            toBeDismissedTags.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("ToBeDismissedDialogFragment", this.toBeDismissedTags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public class SavedState {
        public HashMap<String, ActivityTask<?, ?, ?>> tasks;
        public Object customState;

        private SavedState() {
        }
    }

    public class PendingResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
        public ThinkActivity.OnActivityResultListener listener;

        private PendingResult() {
            requestCode = -1;
            resultCode = -1;
            data = null;
        }
    }

    public class PendingResultRunnable implements Runnable {
        public final ThinkActivity.PendingResult pendingResult;

        public PendingResultRunnable(ThinkActivity.PendingResult pendingResult) {
            this.pendingResult = pendingResult;
        }

        @Override
        public void run() {
            // If the activity paused again before the post ran, the entry is neither run nor
            // removed, so the next onResume posts it again.
            if (!paused) {
                if (pendingResult != null) {
                    ThinkActivity.OnActivityResultListener listener = pendingResult.listener;
                    if (listener != null) {
                        listener.onActivityResult(pendingResult.requestCode,
                                pendingResult.resultCode, pendingResult.data);
                    }
                }

                pendingResults.remove(pendingResult);
            }
        }
    }

    public class DismissFragmentRunnable implements Runnable {
        public final DialogFragment fragment;
        public final String tag;

        public DismissFragmentRunnable(DialogFragment fragment, String tag) {
            this.fragment = fragment;
            this.tag = tag;
        }

        @Override
        public void run() {
            fragment.show(getSupportFragmentManager(), this.tag);
        }
    }

    /**
     * Adapts a plain Runnable to the result listener by ignoring the codes and data.
     */
    public class RunnableResultListener implements ThinkActivity.OnActivityResultListener {
        public final Runnable runnable;

        public RunnableResultListener(ThinkActivity activity, Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            runnable.run();
        }
    }
}
