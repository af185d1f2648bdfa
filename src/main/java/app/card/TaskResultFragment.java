/*
 * Shows the result screen after a task finishes, with a check mark that flies onto the result icon
 * and is followed by a rate or share prompt. newInstance stores the caller's arguments, including
 * the screen Y of the caller's icon, and onCreate reads them back. onActivityCreated builds the
 * title bar and views, increments the persisted result-show count and schedules the follow-up for
 * 1.5 s later. onStart posts the transition animation once; TransitionListener keeps the animating
 * flag and swaps the overlay for the real icon. The views found in setupViews are shared by the
 * animation and the listener, so setupViews has to run first.
 */
package app.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.lorririx.boost.common.ui.activity.RateStartsActivity;
import com.lorririx.boost.common.taskresult.view.TaskResultView;
import com.lorririx.boost.main.ui.activity.AppShareActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import app.boost.config.AppPrefs;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.core.ThLogger;
import app.device.AppInfoUtils;
import app.foreground.AppUtils;
import app.junkclean.JunkCleanPrefs;
import app.util.TimeFormatter;

public class TaskResultFragment extends Fragment {

    public static final ThLogger LOG = ThLogger.forClass(TaskResultFragment.class);

    /**
     * Set true by TransitionListener when the transition starts and false when it ends;
     * isAnimating reads it.
     */
    public boolean animating;
    /**
     * Lets onStart run the transition only on the first start, not again when the fragment
     * restarts after the rate or share screen closes.
     */
    public boolean firstStart = true;
    public ImageView iconView;
    /**
     * Created in onCreate; it carries both the posted transition and the delayed follow-up.
     */
    public Handler handler;

    public String title;
    public String message;
    public int source;
    public String adPresenterKey;
    public TaskResultView resultView;
    public View transitionBackground;
    public ImageView transitionOkImage;
    /**
     * Screen Y of the caller's icon, taken from the arguments; the check mark starts from this
     * height.
     */
    public int resultViewY;

    /**
     * Only the icon's screen Y is stored, not its X, so iconView must already be laid out on
     * screen when this is called.
     */
    public static TaskResultFragment newInstance(int source, ResultMessage messages, ResultTag adPresenter, ImageView iconView) {
        TaskResultFragment fragment = new TaskResultFragment();
        Bundle args = new Bundle();
        args.putInt("source", source);
        args.putString("title", messages.title);
        args.putString("message", messages.message);
        args.putString("ad_presenter_str_native_top_card", adPresenter.text);
        int[] pos = new int[2];
        iconView.getLocationOnScreen(pos);
        args.putInt("result_view_y", pos[1]);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the share screen only when AppInfoUtils allows it. The last junk-clean size goes in as
     * number and unit joined with no space, so "4.8" and "MB" give "4.8MB". The current
     * result-show count is then saved as the count at which share was shown.
     */
    public final void openShare() {
        Context context = getContext();
        if (AppInfoUtils.shouldShowShare(context)) {
            long junkSize = JunkCleanPrefs.getLastJunkCleanSize(context);
            Pair<String, String> sizePair = TimeFormatter.formatFileSize(junkSize);
            Intent intent = new Intent(getActivity(), AppShareActivity.class);
            intent.putExtra("clean_junk_size", sizePair.first + sizePair.second);
            startActivity(intent);
            AppPrefs.setOperationCountWhenShowShare(context, AppPrefs.getTaskResultShowTimes(context));
        }
    }

    /**
     * Also assigns iconView, transitionOkImage and transitionBackground, which
     * startTransitionAnimation and TransitionListener use.
     */
    public final void setupViews() {
        View view = getView();
        Context context = getContext();
        iconView = view.findViewById(R.id.iv_result_icon);
        iconView.setImageResource(R.drawable.ic_vector_success);
        TextView messageView = view.findViewById(R.id.tv_result_message);
        messageView.setText(message);
        resultView = new TaskResultView(context);
        LinearLayout container = view.findViewById(R.id.ll_cards);
        container.addView(resultView);
        resultView.loadCards(source, adPresenterKey);

        transitionBackground = view.findViewById(R.id.v_transition_bg);
        transitionOkImage = view.findViewById(R.id.iv_transition_ok);
        // Stays hidden until TransitionListener.onAnimationEnd shows it, so the flying check mark
        // stands in for it meanwhile.
        iconView.setVisibility(View.INVISIBLE);
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        // Subtracting the status bar height from the screen Y puts the start point in the same
        // coordinates the animation uses for its target.
        transitionOkImage.setY(resultViewY - statusBarHeight);
    }

    public final void setupTitleBar() {
        View view = getView();
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitle(TitleBar.TitleMode.View, title);
        configurator.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });
        configurator.apply();
    }

    /**
     * Returns false without doing anything when AppInfoUtils does not allow it, which lets
     * showFollowUp try the share screen. Otherwise it saves the current result-show count as the
     * count at the rate prompt and then launches the rate screen.
     */
    public final boolean showRateIfNeeded() {
        Context context = getContext();
        if (!AppInfoUtils.shouldShowAnimation(context)) {
            return false;
        }
        AppPrefs.setOperationCountWhenShowRateDialog(context, AppPrefs.getTaskResultShowTimes(context));
        Intent intent = new Intent(getActivity(), RateStartsActivity.class);
        startActivity(intent);
        return true;
    }

    /**
     * Closing is left to the host activity; if it does not implement ResultCloseListener, the
     * click does nothing.
     */
    public void onNavigationClick(View view) {
        Activity activity = getActivity();
        if (activity instanceof ResultCloseListener) {
            ((ResultCloseListener) activity).onResultClose();
        }
    }

    /**
     * Runs from scheduleFollowUp. The rate screen has priority, and the share screen is tried only
     * when no rate screen opened and source is 1.
     */
    public void showFollowUp() {
        // Is activity finished?
        Activity activity = getActivity();
        // The delayed run can fire after the user has left; without this check it would start
        // activities from a finishing or detached fragment.
        if (activity == null || activity.isFinishing()) {
            LOG.trace("Activity finished. Cancel showing rate");
            return;
        }
        if (!showRateIfNeeded()) {
            if (source == 1) {
                openShare();
            }
        }
    }

    // Moves the check mark onto the result icon while fading out the transition background
    public final void startTransitionAnimation() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        int[] systemOkPos = new int[2];
        // The target is the icon's position in the window minus the status bar height, the same
        // offset setupViews used for the start point.
        iconView.getLocationInWindow(systemOkPos);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(transitionOkImage, View.X, transitionOkImage.getX(), systemOkPos[0]);
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(transitionOkImage, View.Y, transitionOkImage.getY(), systemOkPos[1] - statusBarHeight);
        // For example, an icon 48 px wide and a check 96 px wide give 0.5. If both widths are
        // still 0, the division gives NaN and the scale falls back to 1.
        float scale = (float) iconView.getWidth() / (float) transitionOkImage.getWidth();
        if (Float.isNaN(scale)) {
            scale = 1;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(transitionOkImage, View.SCALE_X, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(transitionOkImage, View.SCALE_Y, scale);
        // With the pivot at the top-left, scaling keeps the check's corner on the X/Y target,
        // which is the icon's top-left corner.
        transitionOkImage.setPivotX(0);
        transitionOkImage.setPivotY(0);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(transitionBackground, View.ALPHA, 1, 0);

        AnimatorSet set = new AnimatorSet();
        // Movement, scaling and the background fade all share the 500 ms duration.
        set.playTogether(moveX, moveY, scaleX, scaleY, alphaAnimator);
        set.setDuration(500);
        set.addListener(new TransitionListener());
        set.start();
    }

    public boolean isAnimating() {
        return animating;
    }

    //region Override
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBar();
        setupViews();
        // Each time the views are built the persisted count goes up by one; showRateIfNeeded and
        // openShare save this count when they show their screens.
        AppPrefs.setTaskResultShowTimes(getContext(),
                AppPrefs.getTaskResultShowTimes(getContext()) + 1);
        scheduleFollowUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        Bundle args = getArguments();
        if (args != null) {
            // When a key is missing, source falls back to 2 and resultViewY to 0.
            source = args.getInt("source", 2);
            title = args.getString("title");
            message = args.getString("message");
            adPresenterKey = args.getString("ad_presenter_str_native_top_card");
            resultViewY = args.getInt("result_view_y", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_result, container, false);
    }

    @Override
    public void onDestroyView() {
        // resultView is only assigned in setupViews, so it may still be null here.
        if (resultView != null) resultView.pause();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;
            // Posting defers the animation until the current main-thread work ends, so layout has
            // a chance to give the views the sizes the scale depends on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startTransitionAnimation();
                }
            });
        }
    }
    //endregion

    public final void scheduleFollowUp() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFollowUp();
            }
        }, 1500);
    }

    /**
     * On end it removes the overlay check and its background and shows the real icon.
     */
    public class TransitionListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            transitionOkImage.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            transitionBackground.setVisibility(View.GONE);
            animating = false;
        }
    }

    /**
     * Host activities implement this to react to the title bar's back button.
     */
    public interface ResultCloseListener {
        void onResultClose();
    }
}
