/*
 * Rating dialog that turns off future prompts when a rating is submitted. A rating of five sends
 * the user to the app's store page, and any other rating opens a feedback email; each path is
 * tracked, and showing the dialog is tracked too.
 */
package app.ratestars.dialog;

import android.app.Activity;

import app.boost.config.AppPrefs;
import app.device.AppInfoUtils;
import app.market.MarketLauncher;
import app.tracker.core.EasyTracker;
import app.ui.dialog.RatingDialog;

import com.superstorm.cleanmaster.R;

public class RateStarsDialogFragment extends RatingDialog {

    public static RateStarsDialogFragment newInstance() {
        return new RateStarsDialogFragment();
    }

    @Override
    public void onRatingSubmitted(int rating) {
        Activity activity = getActivity();

        // Set before branching, so any submitted rating turns off future prompts.
        AppPrefs.setRateNeverShowAgain(activity, true);
        // Only 5 or more counts as top. For example, 4 stars goes to the feedback email.
        if (rating >= 5) {
            MarketLauncher.openMarketPage(activity, activity.getPackageName(), true);
            EasyTracker.getInstance().sendEvent("click_rate_stars_5", null);
        } else {
            AppInfoUtils.sendFeedbackEmail(getActivity());
            EasyTracker.getInstance().sendEvent("click_rate_stars_not_5", null);
        }
    }

    @Override
    public String getRatingSubject() {
        // The rating subject is the app name from resources.
        return getString(R.string.app_name);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().sendEvent("shown_rate_stars", null);
    }

}
