/*
 * Shows the junk notifications the presenter supplies, lets the user open or remove them one at a
 * time, and runs a timed "clean all" sequence that ends on a success screen and then an ad or
 * result view. onCreate builds the title bar and list, then either opens the guide screen with
 * request 101 when notification access is missing, or starts loading ads. startCleaning drives a
 * Handler chain of posted steps: removeNextItem every 500 ms, then clearAllAndShowResult,
 * showResult, showSuccessView and finally the result animator listener. The fields remainingCount,
 * removeIndex, cleanedCount and animating carry state between those posted steps.
 */
package com.lorririx.boost.notificationclean.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanMainPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationPrefs;
import app.notify.db.NotificationInfoCursor;
import notification.clean.event.AllCleanCompleteEvent;
import app.notification.clean.list.JunkNotificationAdapter;
import app.notification.clean.list.SwipeMoveCallback;
import app.boost.notify.clean.ui.contract.NotificationCleanMainPresenterContract;
import app.boost.notify.clean.ui.contract.NotificationCleanMainView;
import notification.clean.task.MainActionTask;
import app.boost.config.PermissionHelper;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.core.ThLogger;
import app.ads.AdManager;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import ext.recycler.anim.item.RemovalItemAnimator;

@PresenterBinding(NotificationCleanMainPresenter.class)
public class NotificationCleanMainActivity extends PerformCleanActivity<NotificationCleanMainPresenterContract>
        implements NotificationCleanMainView {
    public static final ThLogger LOG = ThLogger.forClass(NotificationCleanMainActivity.class);
    /**
     * Set to the adapter's item count when cleaning starts, and later shown as the number of
     * cleaned notifications in the success text and in resultInfo.
     */
    public int cleanedCount = 0;

    public ThinkRecyclerView recyclerView;
    public JunkNotificationAdapter junkAdapter;
    public RelativeLayout successLayout;
    public TextView successText;
    public ImageView okImage;
    public Button cleanAllButton;
    public Handler handler;

    /**
     * Rows still to be animated out; each removeNextItem call takes one off until it reaches zero.
     */
    public int remainingCount;
    /**
     * Offset handed to the adapter on each removal step; it starts at 1, and once it passes 5 the
     * chain jumps to the final clear, so at most five rows are removed one by one.
     */
    public int removeIndex;

    /**
     * Built in showSuccessView and passed to showAdFragmentWithDelay, so onResumeAfterAd relies on
     * showSuccessView having run first.
     */
    public ResultMessage resultInfo;
    public CardView cardView;


    /**
     * Its text is the placement used to preload the native banner and is passed on to the result
     * ad fragment.
     */
    public final ResultTag taskResultTag = new ResultTag("NB_NotificationCleanTaskResult");
    /**
     * True from the start of the success animation until onAnimationDone; while it is set, back
     * presses are ignored.
     */
    public boolean animating = false;

    public final JunkNotificationAdapter.Listener junkListener = new JunkItemListener();
    public final View.OnClickListener cleanAllListener = new CleanAllClickListener();

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the caller is a NotificationListenerService, because a
     * context that is not an Activity cannot start an activity into an existing task; the extra is
     * turned into a preference by handleRemindIntent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationCleanMainActivity.class);
        if (context instanceof NotificationListenerService) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("remind_open_success", true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean_main);

        setupTitleBar();
        initViews();
        handler = new Handler();

        // Either missing permission or a disabled helper sends the user to the guide; its result
        // comes back in onActivityResult under request code 101.
        if (!PermissionHelper.isNotificationGranted(this) || !NotificationManagerHelper.getInstance(this).isEnabled()) {
            Intent intent = new Intent(this, NotificationCleanGuideActivity.class);
            startActivityForResult(intent, 101);
        } else {
            loadAdPresenter("I_NotificationCleanTaskResult");
            AdManager.getInstance().preloadNativeBanner(this, taskResultTag.text);
        }
        // The same extra is checked again in onNewIntent, because an activity that is already
        // running receives later launches there instead of in onCreate.
        handleRemindIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        if (this.junkAdapter != null) {
            // Detaches the cursor from the adapter before the activity is torn down.
            this.junkAdapter.setCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // An OK result from the guide finishes this screen; any other result goes on with the
            // same ad loading that onCreate does when permission is already granted.
            if (resultCode == RESULT_OK) {
                finish();
            } else {
                loadAdPresenter("I_NotificationCleanTaskResult");
                AdManager.getInstance().preloadNativeBanner(this, taskResultTag.text);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!animating) {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleRemindIntent(intent);
    }

    /**
     * A launch carrying remind_open_success=true sets the preference that makes the list show its
     * header.
     */
    public final void handleRemindIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("remind_open_success", false)) {
            NotificationPrefs.setShowOpenSuccessInList(this, true);
        }
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.rv_junk_notifications);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        junkAdapter = new JunkNotificationAdapter(this);
        junkAdapter.setListener(junkListener);
        recyclerView.setAdapter(junkAdapter);
        // The empty layout is tied to the adapter here; the clean-all click detaches it again
        // before the removal animation.
        recyclerView.bindEmptyView(findViewById(R.id.rl_empty_view), junkAdapter);
        successLayout = findViewById(R.id.rl_success);
        successText = findViewById(R.id.tv_success);
        okImage = findViewById(R.id.iv_ok);
        // The swipe callback works on the adapter directly, and removals come back through
        // JunkItemListener.onItemRemoved.
        ItemTouchHelper swipeHelper = new ItemTouchHelper(new SwipeMoveCallback(junkAdapter));
        swipeHelper.attachToRecyclerView(recyclerView);
        cleanAllButton = findViewById(R.id.btn_clean_all);
        cleanAllButton.setOnClickListener(cleanAllListener);

    }

    public final void setupTitleBar() {
        TitleBar.ButtonItem settingsAction = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.ic_vector_setting),
                new TitleBar.ButtonText(R.string.settings),
                new TitleBar.ButtonClickListener() {
                    @Override
                    public void onClick(View view, TitleBar.ButtonItem item, int position) {
                        openSettings(view, item, position);
                    }
                });
        List<TitleBar.ButtonItem> buttons = new ArrayList<>();
        buttons.add(settingsAction);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_notification_clean);
        configurator.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        configurator.setRightButtons(buttons);
        configurator.apply();
    }

    public void openSettings(View view, TitleBar.ButtonItem item, int position) {
        startActivity(new Intent(this, NotificationCleanSettingActivity.class));
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Scrolls to the top and disables interaction so that the animated removals act on the first
     * rows. After a 300 ms pause the 500 ms removal chain starts.
     */
    @Override
    public void startCleaning() {
        recyclerView.scrollToPosition(0);
        recyclerView.setIsInteractive(false);
        remainingCount = junkAdapter.getItemCount();
        cleanedCount = junkAdapter.getItemCount();
        // prepare for animation like remove notification
        removeIndex = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleNextRemoval();
            }
        }, 300L);
    }

    public final void scheduleNextRemoval() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeNextItem();
            }
        }, 500L);
    }

    /**
     * Example with 3 items: the counter goes 3→2→1→0 over three calls while removeIndex goes 1→4,
     * and the fourth call finds zero and clears the list. With 8 items, the fifth call pushes
     * removeIndex to 6 and clears the list with 3 items still counted. The isFinishing check stops
     * the chain once the activity is closing.
     */
    public void removeNextItem() {
        if (isFinishing()) {
            return;
        }
        if (remainingCount > 0) {
            --remainingCount;
            junkAdapter.setOffset(removeIndex);
            removeIndex += 1;
            // When the adapter's extra view is shown, the removal is reported at position 1
            // instead of 0.
            if (junkAdapter.isExtraViewShown()) {
                junkAdapter.notifyItemRemoved(1);
            } else {
                junkAdapter.notifyItemRemoved(0);
            }
            if (removeIndex <= 5) {
                scheduleNextRemoval();
            } else {
                clearAllAndShowResult();
            }
        } else {
            clearAllAndShowResult();
        }
    }

    /**
     * Resets the offset and empties the cursor, so a full refresh shows no rows, then waits 500 ms
     * before the success view.
     */
    public final void clearAllAndShowResult() {
        junkAdapter.setOffset(0);
        junkAdapter.setCursor(null);
        junkAdapter.notifyDataSetChanged();
        scheduleResultDisplay();
    }

    public final void scheduleResultDisplay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showResult();
            }
        }, 500L);
    }

    public void showResult() {
        if (!isFinishing()) {
            showSuccessView();
        }
    }

    /**
     * If the listener helper is disabled, the list is emptied and the header hidden, and the
     * method returns before reading junkNotifications.
     */
    @Override
    public void showJunkNotifications(NotificationInfoCursor junkNotifications) {
        if (!NotificationManagerHelper.getInstance(this).isEnabled()) {
            junkAdapter.setCursor(null);
            junkAdapter.setShowHeader(false);
            junkAdapter.notifyDataSetChanged();
            return;
        }
        LOG.trace("=> showJunkNotifications with list size: " + junkNotifications.getCount());

        // The header is only switched on here; it is switched off by onSampleDismissed and by the
        // clean-all refresh.
        if (NotificationPrefs.showOpenSuccessInList(this)) {
            junkAdapter.setShowHeader(true);
        }
        junkAdapter.setCursor(junkNotifications);
        junkAdapter.notifyDataSetChanged();

        if (junkAdapter.isEmpty()) {
            cleanAllButton.setVisibility(View.GONE);
        } else {
            cleanAllButton.setVisibility(View.VISIBLE);
        }

        if (junkAdapter.isExtraViewShown()) {
            junkAdapter.showExtraView(cardView);
        }
    }

    @Override
    public void onCleanFinish() {
        NotificationCleanMainPresenterContract presenter = getPresenter();
        presenter.loadJunkNotifications();
    }

    @Override
    public void onResumeAfterAd() {
        showAdFragmentWithDelay(5, R.id.main, resultInfo, taskResultTag, okImage, 500);
    }

    /**
     * When an item is clicked, that notification is cleaned first. The app is then opened through
     * the notification's stored PendingIntent, looked up by the id as a string, and the method
     * returns if sending works. If the PendingIntent is missing or cancelled, the package's launch
     * intent is used instead; if there is none, nothing opens.
     */
    public class JunkItemListener implements JunkNotificationAdapter.Listener {

        @Override
        public void onItemClicked(
                JunkNotificationAdapter junkNotificationAdapter, int i, int notificationId, String pkg) {
            // onItemClick
            NotificationCleanMainPresenterContract junkPresenter = getPresenter();
            junkPresenter.cleanNotification(notificationId);
            NotificationManagerHelper manager = NotificationManagerHelper.getInstance(NotificationCleanMainActivity.this);
            PendingIntent pendingIntent = manager.getPendingIntent(String.valueOf(notificationId));
            if (pendingIntent != null) {
                try {
                    pendingIntent.send();
                    LOG.trace("PendingIntent sent");
                    return;
                } catch (PendingIntent.CanceledException e) {
                    LOG.error("PendingIntent cannot be sent with NotificationId " + notificationId, e);
                }
            }
            // start Launcher Intent
            Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launcherIntent != null) {
                LOG.trace("LauncherIntent startScanning");
                startActivity(launcherIntent);
            }
        }

        @Override
        public void onItemRemoved(int position, int notificationId) {
            NotificationCleanMainPresenterContract junkPresenter = getPresenter();
            junkPresenter.cleanNotification(notificationId);
        }

        /**
         * Dismissing the sample header turns the preference off, so it stays hidden on later
         * loads.
         */
        @Override
        public void onSampleDismissed(int position) {
            NotificationPrefs.setShowOpenSuccessInList(NotificationCleanMainActivity.this, false);
            junkAdapter.setShowHeader(false);
            junkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On clean-all, the removal item animator is installed and the empty view detached before the
     * presenter is asked to clean. If the header is showing, it is hidden 200 ms later. At the
     * same time the button area slides down by its own height over 500 ms.
     */
    public class CleanAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_clean_all) {
                recyclerView.setItemAnimator(new RemovalItemAnimator());
                recyclerView.setEmptyView(null);
                if (NotificationPrefs.showOpenSuccessInList(NotificationCleanMainActivity.this)) {
                    handler.postDelayed(new CleanAllRunnable(), 200);
                }
                NotificationCleanMainPresenterContract junkPresenter = getPresenter();
                junkPresenter.cleanJunkNotifications();
                View buttonAreaView = findViewById(R.id.v_clean_all_button_area);
                ObjectAnimator translator = ObjectAnimator.ofFloat(
                        buttonAreaView,
                        View.TRANSLATION_Y,
                        0.0f,
                        buttonAreaView.getHeight()
                );
                translator.setDuration(500L);
                translator.start();
            }
        }

        public void refreshList() {
            // Runs 200 ms after the click, so it skips the refresh if the activity is already
            // finishing.
            if (!isFinishing()) {
                junkAdapter.setShowHeader(false);
                junkAdapter.notifyDataSetChanged();
            }
        }

        private class CleanAllRunnable implements Runnable {

            @Override
            public void run() {
                refreshList();
            }
        }
    }

    /**
     * Posts AllCleanCompleteEvent, swaps the button for the success text and tick, stores
     * resultInfo for the ad step, and scales the tick from 0 to 1 over one second.
     */
    public final void showSuccessView() {
        EventBus.getDefault().post(new AllCleanCompleteEvent());
        cleanAllButton.setVisibility(View.INVISIBLE);
        successLayout.setVisibility(View.VISIBLE);
        successText.setVisibility(View.VISIBLE);
        successText.setText(getString(
                R.string.desc_clean_junk_notification_success, cleanedCount
        ));
        okImage.setVisibility(View.VISIBLE);
        resultInfo = new ResultMessage(
                getString(R.string.title_notification_clean),
                getString(R.string.desc_clean_junk_notification_success, cleanedCount)
        );

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                updateSuccessScale(valueAnimator);
            }
        });
        animator.setDuration(1000L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new ResultAnimatorListener());
        animator.start();
    }

    public void updateSuccessScale(ValueAnimator valueAnimator) {
        float scale = (float) valueAnimator.getAnimatedValue();
        okImage.setScaleX(scale);
        okImage.setScaleY(scale);
    }

    /**
     * animating is set when the scale animation starts. When it ends, a MainActionTask holding
     * this listener is posted 500 ms later. onAnimationDone clears animating and, unless the
     * activity is finishing or showInterstitialAfterResult returns true, goes straight to
     * onResumeAfterAd.
     */
    public class ResultAnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            new Handler().postDelayed(new MainActionTask(this), 500L);
        }

        public void onAnimationDone() {
            animating = false;
            if (!isFinishing() && !showInterstitialAfterResult()) {
                onResumeAfterAd();
            }
        }
    }
}
