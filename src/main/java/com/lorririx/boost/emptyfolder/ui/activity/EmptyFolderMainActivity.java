/*
 * Runs the empty-folder scan screen. Once storage access is granted, it calls the presenter's
 * onCleanFinished and plays a scan animation, and showScanProgress shows the running count. When
 * the folders arrive, a non-empty list fills the path adapter and reveals the clean and check
 * buttons. An empty or null list forwards to CleanEmptyFolderActivity in its nothing-to-clean
 * mode. Clean either sends the user to the upgrade screen or passes the adapter's paths to
 * CleanEmptyFolderActivity and finishes. The paths panel acts as an overlay that back closes
 * before leaving the screen.
 */
package com.lorririx.boost.emptyfolder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.common.ui.activity.BaseScanActivity;
import com.lorririx.boost.common.ui.activity.SuggestUpgradePremiumActivity;
import com.lorririx.boost.emptyfolder.ui.presenter.EmptyFolderMainPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.boost.config.LicenseController;
import core.business.app.config.FreeTrialController;
import app.boost.config.RemoteConfig;
import app.card.model.ResultTag;
import app.device.AppInfoUtils;
import app.emptyfolder.model.FolderEntry;
import app.emptyfolder.ui.adapter.CleanedPathAdapter;
import app.emptyfolder.ui.view.CleanFinishedView;
import app.emptyfolder.ui.view.EmptyFolderScanView;
import app.storage.prefs.ScanPrefs;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

@PresenterBinding(EmptyFolderMainPresenter.class)
public class EmptyFolderMainActivity extends BaseScanActivity<CleanFinishedView> implements EmptyFolderScanView {

    public LottieAnimationView scanAnimationView;
    public Button cleanButton;
    public View pathsPanel;
    public TextView foundText;
    public TextView checkButton;
    public View resultPanel;
    public TextView countText;
    public View buttonsPanel;
    public VerticalRecyclerViewFastScroller fastScroller;

    public CleanedPathAdapter pathAdapter;

    /**
     * Its text names the native banner preloaded in onCreate, the same tag
     * CleanEmptyFolderActivity uses for its result ad.
     */
    public ResultTag taskResultKey = new ResultTag("NB_EmptyFolderTaskResult");

    public final void initViews() {
        resultPanel = this.findViewById(R.id.v_result);
        buttonsPanel = this.findViewById(R.id.v_buttons);
        countText = findViewById(R.id.tv_empty_folders_count);

        pathsPanel = findViewById(R.id.v_empty_folder_paths);
        foundText = findViewById(R.id.tv_empty_folders_found);
        // The list view is kept only as a local; the adapter and fast scroller hold what is needed
        // later.
        ThinkRecyclerView pathsView = findViewById(R.id.rv_paths);
        this.cleanButton = findViewById(R.id.btn_clean);
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EmptyFolderMainActivity.this.onCleanClicked(view);
            }
        });

        this.checkButton = findViewById(R.id.tv_check);
        this.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EmptyFolderMainActivity.this.onCheckClicked(view);
            }
        });

        pathAdapter = new CleanedPathAdapter();
        pathsView.setHasFixedSize(true);
        pathsView.setLayoutManager(new LinearLayoutManager(this));
        pathsView.setAdapter(pathAdapter);

        fastScroller = findViewById(R.id.fast_scroller);
        // The fast scroller is optional in the layout. When present, it is bound to the list, gets
        // a timeout of 1000 ms and follows the list's scroll events.
        if (fastScroller != null) {
            fastScroller.setRecyclerView(pathsView);
            fastScroller.setTimeout(1000);
            pathsView.addOnScrollListener(fastScroller.getOnScrollListener());
        }
    }

    public final void resetScanAnimation() {
        scanAnimationView.cancelAnimation();
        scanAnimationView.setProgress(0);
    }

    public final void playScanAnimation() {
        // scanAnimationView is assigned only here, so resetScanAnimation needs this to have run
        // first.
        scanAnimationView = findViewById(R.id.i_res_0x7f09026b);
        scanAnimationView.playAnimation();
    }

    public void onCheckClicked(View view) {
        showPaths();
    }

    public void onCleanClicked(View view) {
        if (!this.isFinishing()) {
            // Only a user who is not pro-licensed, has premium required by remote config and has
            // no free trial is sent to the upgrade screen, and this screen stays open. Any other
            // user goes on to clean.
            if (!LicenseController.isProLicensed(this.getContext())
                    && RemoteConfig.isPremiumRequired(this.getContext())
                    && !FreeTrialController.hasFreeTrial(this)) {
                SuggestUpgradePremiumActivity.start(this);
                return;
            }

            // The adapter holds the entries from showFolders, so the clean screen gets exactly the
            // listed folders; this screen then closes.
            CleanEmptyFolderActivity.startWithEmptyFolders(this, pathAdapter.getPaths());
            finish();
        }
    }

    public void onSettingsClicked(View view, final TitleBar.ButtonItem buttonItem, int time) {
        startActivity(new Intent(this, EmptyFolderSettingsActivity.class));
    }

    public final void openNothingToClean() {
        CleanEmptyFolderActivity.startWithNothingToClean(this);
        finish();
    }

    /**
     * Same rule as onBackPressed: an open paths panel is closed first, so leaving needs a second
     * press.
     */
    public void onBackClicked(View view) {
        if (pathsPanel.getVisibility() == View.VISIBLE) {
            pathsPanel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    public final void showPaths() {
        pathsPanel.setVisibility(View.VISIBLE);
        // Rebinds the list each time the panel opens.
        pathAdapter.notifyDataSetChanged();
    }

    public final void initTitleBar() {
        ArrayList<TitleBar.ButtonItem> buttons = new ArrayList<>();
        TitleBar.ButtonItem settings = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.ic_vector_setting),
                new TitleBar.ButtonText(R.string.settings),
                new TitleBar.ButtonClickListener() {
                    @Override
                    public final void onClick(View view, TitleBar.ButtonItem buttonItem, int time) {
                        EmptyFolderMainActivity.this.onSettingsClicked(view, buttonItem, time);
                    }
                });
        buttons.add(settings);

        TitleBar titleBar = this.findViewById(R.id.title_bar);
        TitleBar.Configurator config = titleBar.getConfigure();
        config.setRightButtons(buttons);
        config.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EmptyFolderMainActivity.this.onBackClicked(view);
            }
        });
        config.setTitleRes(TitleBar.TitleMode.View, R.string.title_empty_folder_cleaner);
        config.apply();
    }

    @Override
    public void onBackPressed() {
        if (this.pathsPanel.getVisibility() == View.VISIBLE) {
            this.pathsPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preloads the banner for the result ad before the scan starts, keyed by the shared result
        // tag.
        AdManager.getInstance().preloadNativeBanner(this, taskResultKey.text);

        ScanPrefs.setHasEnteredEmptyFolderCleaner(this, true);
        setContentView(R.layout.activity_empty_folder_main);
        initTitleBar();
        initViews();
        // Storage access is requested last, after the views exist; onPermissionGranted then uses
        // them.
        requestAllFilesAccess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Uri uri = ScanPrefs.getSdcardTreeUri(getApplicationContext());
        if (uri != null) {
            // Persisted read and write access to the saved SD card tree is taken again on every
            // start.
            this.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    @Override
    public void showScanProgress(int folders) {
        resultPanel.setVisibility(View.VISIBLE);
        countText.setText(String.valueOf(folders));
    }

    @Override
    public void showFolders(List<FolderEntry> entries) {
        // The reset runs first, even when finishing, so the scan animation stops in both outcomes.
        resetScanAnimation();
        if (!isFinishing()) {
            if (entries != null && !entries.isEmpty()) {
                buttonsPanel.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(entries.size()));
                foundText.setText(getString(R.string.text_msg_empty_folders_found, entries.size()));
                pathAdapter.setPaths(entries);
                // The fast scroller is used only for long lists, with 100 as the threshold: 150
                // paths turn it on, 40 leave it off.
                fastScroller.setInUse(pathAdapter.getItemCount() >= 100);
                cleanButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.VISIBLE);
            } else {
                // A null or empty result skips the list and goes straight to the nothing-to-clean
                // result, closing this screen.
                openNothingToClean();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPermissionGranted() {
       // Starts the presenter's work and the scan animation together once access is granted.
       getPresenter().onCleanFinished();
       playScanAnimation();
    }

    @Override
    public void onResumeAfterAd() {
    }

    @Override
    public void onPermissionDenied() {
    }
}
