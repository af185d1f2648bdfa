package app.rate.task;

import com.lorririx.boost.common.ui.activity.RateStartsActivity;

/**
 * Posted by the rate-stars dialog after a rating: hands the rating on once the current callback
 * has returned, if the dialog is still attached.
 */
public class FenroVexTask implements Runnable {
    private final RateStartsActivity.ActivityFenroVexDialogFragment fragment;
    private final int rating;

    public FenroVexTask(RateStartsActivity.ActivityFenroVexDialogFragment fragment, int rating) {
        this.fragment = fragment;
        this.rating = rating;
    }

    @Override
    public void run() {
        fragment.showIfAttached(rating);
    }
}
