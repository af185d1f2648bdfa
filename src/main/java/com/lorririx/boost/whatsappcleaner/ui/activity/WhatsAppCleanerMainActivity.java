/*
 * Entry screen of the WhatsApp cleaner. It starts a scan when created, shows a preparing
 * animation, and then shows the total junk size above a list of message categories. setState
 * switches between three visual states, and currentState blocks repeated switches. The first scan
 * result is held back until the animation has run for at least four seconds; later results only
 * refresh the size and the list. Tapping a category opens WhatsAppCleanerJunkMessageActivity, the
 * clean action goes to the presenter, and pending handler callbacks are dropped in onDestroy.
 */
package com.lorririx.boost.whatsappcleaner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.common.ui.activity.BaseScanActivity;
import com.lorririx.boost.common.ui.view.ScanAnimationView;
import com.lorririx.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerMainPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import app.feature.cleaner.whatsapp.ScanStarter;
import app.scan.model.FileGroup;
import app.scan.model.ScanResult;
import app.scan.adapter.WhatsAppMessageAdapter;
import app.cleaner.view.AppScanView;
import app.cleaner.view.JunkDetailView;
import app.core.ThLogger;
import app.ads.AdManager;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.FormatUtils;

@PresenterBinding(WhatsAppCleanerMainPresenter.class)
public class WhatsAppCleanerMainActivity extends BaseScanActivity<JunkDetailView> implements AppScanView {

    public static final ThLogger LOG = ThLogger.forClass(WhatsAppCleanerMainActivity.class);

    public View preparingView;
    public View scanView;
    public ScanAnimationView scanAnimationView;
    public TextView totalSizeText;
    public TextView sizeUnitText;
    public ThinkRecyclerView recyclerView;
    public WhatsAppMessageAdapter categoryAdapter;
    public Handler handler;
    /**
     * Taken just before the scan starts, so the four-second minimum in onScanResult is measured
     * from the start of the scan.
     */
    public long scanStartTime;
    /**
     * Cleared after the first result, so the delayed state changes are scheduled only once.
     */
    public boolean isFirstScan = true;
    /**
     * Starts at 0, which matches none of the state codes, so the first setState call always takes
     * effect.
     */
    public int currentState;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPermissionGranted() {
        getPresenter().hideLoading();
    }

    @Override
    public void onResumeAfterAd() {

    }

    @Override
    public void showMessage(String text) {
        // Ignores messages that arrive while the activity is closing.
        if (isFinishing()) {
            return;
        }
        // Only the first scan switches to the preparing animation; later messages leave the screen
        // as it is.
        if (isFirstScan) {
            setState(1);
        }
    }

    @Override
    public void onScanResult(ScanResult resultSummary) {
        if (isFirstScan) {
            // keep the scan animation visible for at least 4 seconds
            long d = 4000L - (SystemClock.elapsedRealtime() - scanStartTime);
            if (d <= 0L) {
                setState(2);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        showScanDone();
                    }
                }, d);
            }
            // This is posted after the scan-done runnable with the same delay, so scan done runs
            // first and the results state follows. A negative delay runs it on the next loop pass.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showResults();
                }
            }, d);
            isFirstScan = false;
        }
        String formatSize = FormatUtils.formatSize(resultSummary.getTotalSize());
        // Assumes the formatted size has a space between number and unit. For example, "12.5 MB"
        // splits into "12.5" and "MB".
        int pos = formatSize.lastIndexOf(" ");
        this.totalSizeText.setText(formatSize.substring(0, pos));
        this.sizeUnitText.setText(formatSize.substring(pos + 1));
        this.categoryAdapter.setItems(resultSummary.getGroups());
        this.categoryAdapter.notifyDataSetChanged();
    }

    // 1: preparing, 2: scan done, any other: results
    public final void setState(final int state) {
        // Repeating the current state does nothing, so the animation is not restarted and the
        // views are not reset.
        if (currentState != state) {
            currentState = state;
            if (state == 1) {
                preparingView.setVisibility(View.VISIBLE);
                scanView.setVisibility(View.GONE);
                scanAnimationView.startScan();
            } else if (state == 2) {
                // Stops the animation before the result summary becomes visible.
                scanAnimationView.cancelAnimator();
                scanAnimationView.stopScan();
                preparingView.setVisibility(View.GONE);
                scanView.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the list's layout space while it is hidden, so showing it in
                // state 3 doesn't shift the summary.
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                preparingView.setVisibility(View.GONE);
                scanView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_cleaner_main);

        initTitleBar();
        initViews();

        // The handler and start time must exist before the scan starts, because onScanResult reads
        // both.
        handler = new Handler();
        scanStartTime = SystemClock.elapsedRealtime();
        ScanStarter.start(this, true);
        requestAllFilesAccess();
        AdManager.getInstance().loadInterstitialAd(this, "I_WhatsAppCleanerMain");
    }

    @Override
    public void onDestroy() {
        // The interstitial is shown while the screen closes. Pending runnables are then removed so
        // showScanDone and showResults can't run on a destroyed activity.
        AdManager.getInstance().showInterstitial(this, "I_WhatsAppCleanerMain");
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public class ItemClickListener implements WhatsAppMessageAdapter.OnMessageActionListener {

        @Override
        public void onItemClick(WhatsAppMessageAdapter adapter, int position, FileGroup item) {
            LOG.trace("==> onItemClicked " + position);
            // Categories with no size, and those of type 6, are not opened.
            if (item.getTotalSize() > 0 && item.getType() != 6){
                // only non-empty categories of a type other than 6 are opened
                WhatsAppCleanerJunkMessageActivity.start(WhatsAppCleanerMainActivity.this, item);
            }
        }

        @Override
        public void onCleanClick(WhatsAppMessageAdapter adapter, FileGroup item) {
            // A null item is ignored rather than passed to the presenter.
            if (item != null) {
                getPresenter().showDetail(item);
            }
        }
    }

    public final WhatsAppMessageAdapter.OnMessageActionListener categoryListener = new ItemClickListener();

    public void onRecycleBinClick(View view, TitleBar.ButtonItem buttonItem, int position) {
        startActivity(new Intent(WhatsAppCleanerMainActivity.this, FileRecycleBinActivity.class));
    }

    public void onBackClick(View view) {
        this.finish();
    }

    public final void initTitleBar() {
        ArrayList<TitleBar.ButtonItem> buttonItems = new ArrayList<>();
        buttonItems.add(
                new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_recycle_bin),
                        new TitleBar.ButtonText(R.string.recycle_bin),
                        new TitleBar.ButtonClickListener() {
                            @Override
                            public final void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
                                onRecycleBinClick(view, buttonItem, position);

                            }
                        }));
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_whatsapp_cleaner);
        configure.setRightButtons(buttonItems);
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackClick(view);

            }
        });
        configure.apply();
    }

    public final void initViews() {
        preparingView = findViewById(R.id.rl_preparing);
        scanView = findViewById(R.id.v_scan);
        scanAnimationView = (ScanAnimationView) findViewById(R.id.preparing_scan_view);
        totalSizeText = (TextView) findViewById(R.id.tv_total_size);
        sizeUnitText = (TextView) findViewById(R.id.tv_size_unit);
        recyclerView = (ThinkRecyclerView) findViewById(R.id.rv_junk);
        this.categoryAdapter = new WhatsAppMessageAdapter(this);
        this.recyclerView.setAdapter(this.categoryAdapter);
        this.categoryAdapter.setOnMessageActionListener(categoryListener);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size is set because category rows change their content but never the list's own
        // dimensions.
        this.recyclerView.setHasFixedSize(true);
    }

    public void showResults() {
        setState(3);
    }

    public void showScanDone() {
        setState(2);
    }

    @Override
    public void onPermissionDenied() { }
}
