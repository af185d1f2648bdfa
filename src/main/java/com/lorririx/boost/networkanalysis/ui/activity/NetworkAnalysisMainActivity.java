/*
 * Drives the network analysis screen. It plays a four-second landing animation, asks for
 * usage-stats access on API 23 and later, then shows a selectable list of apps with their traffic
 * and sends the chosen apps to HibernateAppActivity. The bound presenter is started from onCreate
 * only on a fresh launch; its onStart checks the phone-state permission and calls setLoading. This
 * activity's onStart calls the presenter's onStop to begin the scan once usage access is present.
 * Scan results come back through showNotificationList, speed events arrive over EventBus while the
 * grant panel is shown, and the adapter's selection drives the stop button's label and enabled
 * state.
 */
package com.lorririx.boost.networkanalysis.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DataManager;
import app.networkanalysis.model.AppNetworkStats;
import app.networkanalysis.model.AppTrafficRecord;
import app.networkanalysis.model.NetworkAnalysisResult;
import app.networkanalysis.ui.AppListAdapter;
import app.notify.clean.ui.NotifyCleanCallback;
import app.notify.clean.ui.NotifyCleanView;
import com.lorririx.boost.batterysaver.ui.activity.HibernateAppActivity;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter;
import com.lorririx.boost.networkanalysis.ui.view.CircleGradientView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import app.boost.config.PermissionHelper;
import app.device.AppInfoUtils;
import app.selection.SelectableAdapter;
import app.core.ThLogger;
import app.foreground.FormatUtils;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.tracker.core.EasyTracker;
import permission.guide.core.TipIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(NetworkAnalysisMainPresenter.class)
public class NetworkAnalysisMainActivity extends FCBaseActivity<NotifyCleanCallback> implements NotifyCleanView, View.OnClickListener {

    public static final ThLogger LOG = ThLogger.forClass(NetworkAnalysisMainActivity.class);

    /**
     * Suffixes shown after the analyzing text; the dots animator maps its value onto these four
     * entries, so their order sets the animation steps.
     */
    public static final String[] LOADING_DOTS = {
            "     ",
            ".    ",
            ". .  ",
            ". . ."
    };

    public AppListAdapter appsAdapter;
    public TextView networkNameView;
    public TextView uploadSpeedView;
    public TextView downloadSpeedView;
    public ImageView networkIconView;
    public CircleGradientView circleView;
    public TextView descView;
    public View loadingView;
    public View previewView;
    public View grantUsageView;
    public Button stopButton;
    public AnimationDrawable landingAnimation;
    public ValueAnimator dotsAnimator;
    /**
     * Set when the scan is started from onStart; refresh clears the list only while it is true and
     * then resets it.
     */
    public boolean analysisStarted = false;
    /**
     * Guards startAnimationOnce so the landing animation runs at most once per activity instance,
     * even if setLoading(true) arrives more than once.
     */
    public boolean firstRun = true;
    public final SelectableAdapter.SelectionListener selectionListener = new AppSelectionListener();
    /**
     * Created on the main thread, so the delayed StopAnimationTask runs there; onDestroy empties
     * its queue.
     */
    private final Handler animationHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network_analysis_main);

        setupTitleBar();

        initViews();

        // On recreation from saved state the presenter is not started again, so the permission
        // check and landing animation are skipped; the scan still starts from onStart.
        if (savedInstanceState != null)
            return;

        getPresenter().onStart();
    }

    /**
     * An empty right-button list gives the title bar no action buttons, and the left button
     * finishes the activity.
     */
    public final void setupTitleBar() {
        ArrayList<TitleBar.ButtonItem> rightButtons = new ArrayList<>();

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_network_analysis);
        configurator.setDefaultLeftButton(new FinishClickListener());
        configurator.setRightButtons(rightButtons);
        configurator.apply();
    }

    public final void initViews() {
        previewView = findViewById(R.id.v_preview);
        networkIconView = findViewById(R.id.iv_network);
        descView = findViewById(R.id.tv_desc);

        circleView = findViewById(R.id.v_circle_gradient);

        RecyclerView recyclerView = findViewById(R.id.rv_background_apps);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        appsAdapter = new AppListAdapter(this);
        appsAdapter.setSelectable(true);
        appsAdapter.setSelectionListener(selectionListener);
        recyclerView.setAdapter(appsAdapter);

        networkNameView = findViewById(R.id.tv_network_name);

        uploadSpeedView = findViewById(R.id.tv_ups);
        downloadSpeedView = findViewById(R.id.tv_dps);
        // Shows zero speeds until the first data arrives.
        updateSpeeds(0, 0);

        loadingView = findViewById(R.id.ll_loading);
        // The loading panel stays up until showNotificationList delivers a result; the grant panel
        // stays hidden until onStart finds usage access missing.
        loadingView.setVisibility(View.VISIBLE);

        grantUsageView = findViewById(R.id.v_grant_usage);
        grantUsageView.setVisibility(View.GONE);

        Button allowButton = findViewById(R.id.btn_allow);
        allowButton.setOnClickListener(new PermissionClickListener());

        stopButton = findViewById(R.id.btn_stop);
        // The activity's own onClick handles this button and passes the selected apps on.
        stopButton.setOnClickListener(this);
    }

    public final void startAnimationOnce() {
        if (firstRun) {
            startAnimation();
            firstRun = false;
        }
    }

    @Override
    public void showEmptyState() {
        // Reached once usage access is present, so the grant panel is hidden; the stop button
        // stays hidden until the first list arrives.
        grantUsageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);

        networkNameView.setText(getString(R.string.desc_fetch_speed));
    }

    @Override
    public void showNotificationList(boolean connected, NetworkAnalysisResult summary, Set<AppNetworkStats> selectedApps) {
        List<AppNetworkStats> sortedList = summary.getApps();

        loadingView.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);

        DataManager dataManager = DataManager.getInstance(this);
        String value = dataManager.getValue();
        networkNameView.setText(value);

        appsAdapter.setShowTraffic(connected);
        // On the first fill, selectedApps is restored after the rows are set so the selection can
        // match them; later updates only replace the rows and do not restore selectedApps.
        if (appsAdapter.isEmpty()) {
            appsAdapter.setApps(sortedList);
            appsAdapter.notifyDataSetChanged();
            appsAdapter.restoreSelection(selectedApps);
        } else {
            appsAdapter.setApps(sortedList);
        }
        appsAdapter.notifyDataSetChanged();

        // When the presenter reports no connection, both figures are forced to zero; otherwise the
        // wifi total goes to the first (upload) field and the mobile total to the second.
        long wifi = connected ? summary.getWifiBytes() : 0;
        long mobile = connected ? summary.getMobileBytes():0;

        updateSpeeds(wifi, mobile);
    }

    // Shows the current network name once the list is filled
    @Override
    public void showMessage(String message) {
        if (!appsAdapter.isEmpty()) {
            networkNameView.setText(message);
        }
    }

    /**
     * Negative inputs are clamped to zero before formatting, e.g. -5 becomes 0 and shows as the
     * formatted zero size with "/s" appended.
     */
    public final void updateSpeeds(long uploadSpeed, long downloadSpeed) {
        if (downloadSpeed < 0)
            downloadSpeed = 0;
        if (uploadSpeed < 0)
            uploadSpeed = 0;

        String ups = FormatUtils.formatSize(uploadSpeed) + "/s";
        uploadSpeedView.setText(ups);

        String dps = FormatUtils.formatSize(downloadSpeed) + "/s";
        downloadSpeedView.setText(dps);
    }

    public final void startAnimation() {
        previewView.setVisibility(View.VISIBLE);

        // Eight frames of 500 ms each, the four images played twice, give a 4000 ms one-shot run
        // that ends on the fourth image; the delay posted below matches this length.
        landingAnimation = new AnimationDrawable();
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_01), 500);
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_02), 500);
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_03), 500);
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_04), 500);
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_01), 500);
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_02), 500);
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_03), 500);
        landingAnimation.addFrame(getResources().getDrawable(R.drawable.img_network_analysis_landing_04), 500);
        landingAnimation.setOneShot(true);
        networkIconView.setBackground(landingAnimation);
        landingAnimation.start();

        // The dots animator is built once and reused. ofInt(0, 4) over 2000 ms repeats forever, so
        // each cycle steps through the suffixes about every 500 ms.
        if (dotsAnimator == null) {
            dotsAnimator = ValueAnimator.ofInt(0, LOADING_DOTS.length).setDuration(2000);
            dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotsAnimator.addUpdateListener(new DotsAnimationListener());
        }
        dotsAnimator.start();

        circleView.setShudWave(true);

        // After 4000 ms, when the frame animation has ended, the preview and both animations are
        // torn down.
        animationHandler.postDelayed(new StopAnimationTask(), 4000);
    }

    /**
     * Requires startAnimation to have run, because landingAnimation is used without a null check;
     * it is reached only through the task posted there. Removing the update listeners stops
     * further text changes.
     */
    public final void stopAnimation() {
        landingAnimation.stop();

        if (dotsAnimator != null) {
            dotsAnimator.removeAllUpdateListeners();
            dotsAnimator.cancel();
        }

        circleView.setShudWave(false);

        previewView.setVisibility(View.GONE);
    }

    public void requestPermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // 大于等于 23
        if (sdkVersion >= Build.VERSION_CODES.M) {
            PermissionHelper.enableUsageStats(this);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // True comes from the presenter when the phone-state permission is held or granted; false
        // means the request was not fully granted, and the screen closes.
        if (loading) {
            startAnimationOnce();
        } else {
            finish();
        }
    }

    @Override
    public void refresh() {
        // Clears the list only after a scan was started from onStart, so a second call without a
        // new start does nothing.
        if (analysisStarted) {
            analysisStarted = false;
            appsAdapter.setApps(null);
            appsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Delivered on the main thread only while registered, which happens in onStart when usage
     * access is missing; received bytes go to the first field and transmitted bytes to the second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateUpdate(AppTrafficRecord info) {
        updateSpeeds(info.getRxBytes(), info.getTxBytes());
    }

    @Override
    public void onStart() {
        super.onStart();

        TipIndicator.hideTip(this);

        // Below API 23, usage access counts as present. Without it, the grant panel and the
        // current network name are shown, and EventBus is registered behind an isRegistered check
        // so that returning to this screen does not register twice. With it, the presenter's
        // onStop shows the empty state and starts the scan on a background thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.isUsageGranted(this)) {
            grantUsageView.setVisibility(View.VISIBLE);
            networkNameView.setText(DataManager.getInstance(this).getValue());

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            getPresenter().onStop();
            analysisStarted = true;
        }
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart, so no speed events reach a
        // stopped activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops a pending StopAnimationTask so it cannot touch views after destruction.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public class DotsAnimationListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated int can reach 4 at the end of a cycle; the modulo folds it back, e.g. 4
            // % 4 = 0 shows the empty suffix.
            int pos = (int) animation.getAnimatedValue();
            descView.setText(getString(R.string.desc_analyze_network) + LOADING_DOTS[pos % LOADING_DOTS.length]);
        }
    }

    public class StopAnimationTask implements Runnable {

        @Override
        public void run() {
            stopAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        LOG.trace("goto HibernateAppActivity");
        // Only the stop button uses this listener. The selection goes to HibernateAppActivity, the
        // count is reported as a range, and this screen closes.
        Set<AppNetworkStats> selectedApps = appsAdapter.getSelectedApps();
        // 跳转
        HibernateAppActivity.startNetworkMode(this, selectedApps);
        final String activity = "do_battery_saver";
        EasyTracker.getInstance().sendEvent(activity,
                EasyTracker.ParamsBuilder.ofCount(AppInfoUtils.formatCountRange(selectedApps.size())));
        // 本页面关闭
        finish();
    }

    public class AppSelectionListener implements SelectableAdapter.SelectionListener {
        @Override
        public void onSelectionChanged(SelectableAdapter adapter) {
            // With 3 apps selected, for example, the button shows the btn_stop_apps text formatted
            // with 3 and is enabled; with none, it reverts to the plain stop label and is
            // disabled.
            final int selected = appsAdapter.getSelectedApps().size();
            if (selected > 0) {
                stopButton.setText(getString(R.string.btn_stop_apps, selected));
                stopButton.setEnabled(true);
            } else {
                stopButton.setText(R.string.stop);
                stopButton.setEnabled(false);
            }
        }
    }

    public class PermissionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            requestPermission();
        }
    }

    public class FinishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
