package app.rate.task;

import com.lorririx.boost.common.ui.activity.RateStartsActivity;

/**
 * Posted by the rate-stars dialog after a rating: hands the rating on once the current callback
 * has returned, if the dialog is still attached.
 */
public class RateStarsTask implements Runnable {
    private final RateStartsActivity.ActivityRateStarsDialogFragment fragment;
    private final int rating;

    public RateStarsTask(RateStartsActivity.ActivityRateStarsDialogFragment fragment, int rating) {
        this.fragment = fragment;
        this.rating = rating;
    }

    @Override
    public void run() {
        fragment.showIfAttached(rating);
    }
}
