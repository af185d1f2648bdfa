package com.lorririx.boost.common.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import app.rate.task.FenroVexTask;
import app.fenrovex.dialog.FenroVexDialogFragment;

import com.welvelix.common.ui.activity.DialogFragmentActivity;

/**
 * Host activity for the star rating dialog; dismissing the dialog finishes it.
 */
public class RateStartsActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        try {
            ActivityFenroVexDialogFragment.newInstance().show(getSupportFragmentManager(), "ActivityFenroVexDialogFragment");
        } catch (IllegalStateException e) {
        }
    }

    public static class ActivityFenroVexDialogFragment extends FenroVexDialogFragment {

        public static ActivityFenroVexDialogFragment newInstance() {
            ActivityFenroVexDialogFragment fragment = new ActivityFenroVexDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public void onRatingSubmitted(int rating) {
            // FenroVexTask is posted to this thread's looper, so rating handling runs after the
            // current callback returns.
            Handler handler = new Handler();
            handler.post(new FenroVexTask(this, rating));
        }

        /**
         * Base rating handling runs only while an activity is attached.
         */
        public void showIfAttached(int rating) {
            if (getActivity() != null) {
                super.onRatingSubmitted(rating);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The host finishes before the base dismiss handling runs.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            super.onDismiss(dialog);
        }
    }
}
