/*
 * Hosts a non-cancelable star-rating dialog in its own activity. A submitted rating is handed to a
 * RateStarsTask posted on a Handler, and dismissing the dialog finishes the activity.
 */
package com.lorririx.boost.common.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import app.rate.task.RateStarsTask;
import app.ratestars.dialog.RateStarsDialogFragment;

import com.welvelix.common.ui.activity.DialogFragmentActivity;

public class RateStartsActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        try {
            // An IllegalStateException, which FragmentManager raises when showing after state is
            // saved, is swallowed, leaving no dialog.
            ActivityRateStarsDialogFragment.newInstance().show(getSupportFragmentManager(), "ActivityFenroVexDialogFragment");
        } catch (IllegalStateException e) {
        }
    }

    public static class ActivityRateStarsDialogFragment extends RateStarsDialogFragment {

        public static ActivityRateStarsDialogFragment newInstance() {
            ActivityRateStarsDialogFragment fragment = new ActivityRateStarsDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public void onRatingSubmitted(int rating) {
            // The Handler binds to the calling thread's looper, so the task runs on a later pass
            // rather than inside this callback.
            Handler handler = new Handler();
            handler.post(new RateStarsTask(this, rating));
        }

        public void showIfAttached(int rating) {
            // Base handling runs only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                super.onRatingSubmitted(rating);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            super.onDismiss(dialog);
        }
    }
}
