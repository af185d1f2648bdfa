/*
 * Shows a star-rating prompt for a subject supplied by a subclass, and reports either a whole-star
 * rating or a dismissal back to that subclass. onCreateDialog inflates the layout, keeps the
 * rating bar and wires both buttons. onStart, which the fragment lifecycle runs after it, then
 * plays a star sweep. The animation listeners share the animating flag with the submit handler, so
 * presses during a sweep and its reset delay are ignored.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.superstorm.cleanmaster.R;

public abstract class RatingDialog extends BaseDialogFragment {

    /**
     * Set when a sweep starts and cleared only by the delayed reset, one second after the sweep
     * ends; while true, the submit button does nothing.
     */
    public boolean animating = false;
    /**
     * Assigned in onCreateDialog, and the animation listeners write to it, so an animation must
     * not start before the dialog has been created.
     */
    public RatingBar ratingBar;

    /**
     * Inserted into the title string resource.
     */
    public abstract String getRatingSubject();
    public abstract void onRatingSubmitted(int rating);
    /**
     * Hook for subclasses, called on cancel and by the dismiss button, but not after a successful
     * submit.
     */
    public void onDismissed() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.rating_dialog, null);

        ratingBar = view.findViewById(R.id.rating_bar);

        TextView tvRatingTitle = view.findViewById(R.id.tv_title);
        tvRatingTitle.setText(getString(R.string.rating_title, getRatingSubject()));

        View btnSubmit = view.findViewById(R.id.btn_primary);
        btnSubmit.setOnClickListener(new SubmitClickListener());

        View btnDismiss = view.findViewById(R.id.btn_dismiss);
        btnDismiss.setOnClickListener(new DismissClickListener());

        AlertBuilder builder = new AlertBuilder(getContext());
        builder.setCancelMode(8);
        builder.setCustomView(view);

        return builder.create();
    }

    // Animates the stars from one to five to hint at how to rate.
    public final void startRatingAnimation(int repeatCount) {
        ValueAnimator anim = ValueAnimator.ofInt(1, 5);
        anim.setDuration(1000);
        anim.addUpdateListener(new RatingUpdateListener());
        anim.addListener(new RatingAnimationListener());
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(repeatCount);
        anim.start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onDismissed();
    }

    @Override
    public void onStart() {
        super.onStart();

        startRatingAnimation(1);
    }

    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FragmentActivity activity = getHostActivity();
            if (activity != null && !animating) {
                // Rounds to whole stars, e.g. 2.5 becomes 3 and 0.4 becomes 0, and 0 counts as no
                // rating.
                int rating = Math.round(ratingBar.getRating());
                if (rating <= 0) {
                    // Invalid - repeat animation and show toast.
                    startRatingAnimation(0);

                    Toast.makeText(activity, R.string.rating_required, Toast.LENGTH_LONG).show();
                } else {
                    onRatingSubmitted(rating);
                    dismissDialog(activity);
                }
            }
        }
    }

    public class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Runs before the activity check, so the subclass hears of the dismissal even when
            // there is no host activity.
            onDismissed();

            FragmentActivity activity = getHostActivity();
            if (activity != null) {
                dismissDialog(activity);
            }
        }
    }

    public class RatingAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Posts to the looper of the thread that ends the animation, leaving the last star
            // value visible for one second before it is cleared.
            final Handler handler = new Handler();
            handler.postDelayed(new ResetRatingTask(), 1000);
        }

        public class ResetRatingTask implements Runnable {
            @Override
            public void run() {
                ratingBar.setRating(0);
                animating = false;
            }
        }
    }

    public class RatingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            ratingBar.setRating(value);
        }
    }
}
