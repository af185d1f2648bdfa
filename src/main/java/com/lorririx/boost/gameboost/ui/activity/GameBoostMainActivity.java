package com.lorririx.boost.gameboost.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.gameboost.model.GameApp;
import com.lorririx.boost.gameboost.ui.presenter.GameBoostMainPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.gameboost.settings.GameSettings;
import app.boost.ui.adapter.AppListAdapter;
import app.gameboost.ui.GameAppActionView;
import app.gameboost.ui.GameAppPickerView;
import app.game.shortcut.GameShortcutHelper;

/**
 * Main game-boost screen: a grid of chosen games, a shortcut suggestion on leaving, and a native
 * banner ad.
 */
@PresenterBinding(GameBoostMainPresenter.class)
public class GameBoostMainActivity extends FCBaseActivity<GameAppActionView> implements GameAppPickerView {
    public static final ThLogger LOG = ThLogger.forClass(GameBoostMainActivity.class);
    public AppListAdapter adapter;

    public final AppListAdapter.AppListListener adapterListener = new AdapterListener();
    public AdPresenter adPresenter;

    public final void onConfirmCreateShortcut() {
        LOG.trace("==> onConfirmCreateGameShortcut");
        GameShortcutHelper helper = new GameShortcutHelper(this);
        // The shortcut is built from the adapter's preview apps, not the full list.
        helper.addShortcut(this, adapter.getPreviewApps());
    }

    public final void setupRecyclerView() {
        ThinkRecyclerView recyclerView = (ThinkRecyclerView) findViewById(R.id.rv_games);
        // Three columns. GameSpanSizeLookup gives app cells one column and all other rows the full
        // width.
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        glm.setSpanSizeLookup(new GameSpanSizeLookup(glm));
        recyclerView.setLayoutManager(glm);
        adapter = new AppListAdapter(this);
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);
        // No item animator, so full notifyDataSetChanged() rebinds happen without change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_main);
        setupTitleBar();
        setupRecyclerView();
        // setup preferences
        GameSettings.setHasOpenedGameBoost(this, true);
        GameSettings.setShouldRemindNewGames(this, false);

        // Loaded here and shown in onStart() and in GameBoostAnimActivity.finish() under the same
        // placement.
        AdManager.getInstance().loadInterstitialAd(this, "I_ZalmeNiaMainEnter");
        // load native ads
        loadAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, so changes made in the add or remove screens show up on
        // return.
        getPresenter().refresh();
        AdManager.getInstance().showInterstitial(this, "I_ZalmeNiaMainEnter");
    }

    @Override
    public void onDestroy() {
        if (adPresenter != null) {
            adPresenter.destroy(this);
            adPresenter = null;
        }
        super.onDestroy();
    }

    // View Impl
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showAppList(List<GameApp> apps) {
        adapter.setApps(apps);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while the shortcut dialog is shown. The dialog's cancel button finishes
        // the activity instead.
        if (checkShortcutSuggestion()) {
            super.onBackPressed();
        }
    }

    public final boolean checkShortcutSuggestion(){
        boolean result = true;
        // Offered only while the setting is on and at least one game is listed. Returns false when
        // the dialog was shown, so the caller must not finish.
        if (GameSettings.shouldCreateGameShortcut(this)) {
            if (adapter.getAppCount() > 0) {
                SuggestShortcutDialogFragment.newInstance(true).showDialog(this, "SuggestCreateGameShortcutDialogFragment");
                result = false;
            }
        }

        return result;
    }

    public class AdapterListener implements AppListAdapter.AppListListener {
        @Override
        public void onAddRequested(AppListAdapter adapter) {
            startActivity(new Intent(GameBoostMainActivity.this, AddGameActivity.class));
        }

        @Override
        public void onAppClicked(AppListAdapter adapter, int pos, GameApp app) {
            // Launch game, animation
            if (pos >= 0) {
                GameBoostAnimActivity.start(GameBoostMainActivity.this, app);
                getPresenter().onAppAdded(app);
            }
        }

        @Override
        public void onAppLongClicked(AppListAdapter adapter, int pos, GameApp app) {
            // Jump to delete activity
            if (pos >= 0) {
                startActivity(new Intent(GameBoostMainActivity.this, RemoveGameActivity.class));
            }
        }

        @Override
        public void onExpandChanged(AppListAdapter adapter, boolean isExpanded) {
            // do nothing
        }
    }

    public final void setupTitleBar() {
        List<TitleBar.ButtonItem> menuItems = new ArrayList<>();
        TitleBar.ButtonItem item = new TitleBar.ButtonItem(new TitleBar.ButtonIcon(null),
                new TitleBar.ButtonText(R.string.desc_create_game_shortcut),
                new TitleMenuListener());
        menuItems.add(item);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_game_boost);
        configure.setRightButtons(menuItems);
        configure.setReserveMoreSlot(TitleBar.TitleMode.View, true);
        configure.setDefaultLeftButton(new ConfigureClickListener());

        configure.apply();
    }

    public class GameSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final GridLayoutManager layoutManager;
        public GameSpanSizeLookup(GridLayoutManager glm) {
            this.layoutManager = glm;
        }

        @Override
        public int getSpanSize(int position) {
            // App cells take one column; any other row spans all columns.
            if (adapter.isAppItem(position)) {
                return 1;
            }
            return layoutManager.getSpanCount();
        }
    }

    public class TitleMenuListener implements TitleBar.ButtonClickListener {
        @Override
        public void onClick(View v, TitleBar.ButtonItem buttonItem, int index) {
            // Opened from the menu, so cancelling closes only the dialog and not the screen.
            SuggestShortcutDialogFragment.newInstance(false).showDialog(GameBoostMainActivity.this, "SuggestCreateGameShortcutDialogFragment");
        }
    }

    public class ConfigureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(checkShortcutSuggestion()) {
                finish();
            }
        }
    }

    public static class SuggestShortcutDialogFragment extends BaseDialogFragment<GameBoostMainActivity> {
        private static final String ARG_FINISH_ACTIVITY_ON_CANCEL = "shud_cancel_finish";

        public boolean finishOnCancel;

        public static SuggestShortcutDialogFragment newInstance(boolean finishOnCancel) {
            Bundle args = new Bundle();
            args.putBoolean(ARG_FINISH_ACTIVITY_ON_CANCEL, finishOnCancel);

            SuggestShortcutDialogFragment fragment = new SuggestShortcutDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Read from arguments so the flag survives fragment recreation; defaults to false.
            if (args != null) {
                this.finishOnCancel = args.getBoolean(ARG_FINISH_ACTIVITY_ON_CANCEL, false);
            }

            View contentView = View.inflate(getContext(), R.layout.dialog_suggest_create_game_boost_shortcut, null);
            View.OnClickListener cancelClickListener = new CancelClickListener();
            ((Button) contentView.findViewById(R.id.a_res_0x7f090091)).setOnClickListener(cancelClickListener);

            View.OnClickListener createAndGoListener = new CreateShortcutClickListener();
            ((Button) contentView.findViewById(R.id.btn_create)).setOnClickListener(createAndGoListener);

            BaseDialogFragment.AlertBuilder alertBuilder = new BaseDialogFragment.AlertBuilder(getContext());
            alertBuilder.setCancelMode(8);
            alertBuilder.setCustomView(contentView);
            return alertBuilder.create();
        }

        public class CreateShortcutClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                GameBoostMainActivity activity = SuggestShortcutDialogFragment.this.getHostActivity();
                // Cleared so the dialog is not offered again when leaving this screen.
                GameSettings.setShouldCreateGameShortcut(activity, false);
                if (activity != null) {
                    activity.onConfirmCreateShortcut();
                    SuggestShortcutDialogFragment.this.dismissDialog(getActivity());
                }
            }
        }

        public class CancelClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Dismisses first, then finishes the host only when opened from a back press.
                    SuggestShortcutDialogFragment.this.dismissDialog(getActivity());
                    if (finishOnCancel) {
                        LOG.trace("pressed cancel to finish activity");
                        activity.finish();
                    }
                }
            }
        }
    }

    public class AdLoadListener extends AdListenerAdapter {
        public final CardView cardView;
        public final LinearLayout container;

        public AdLoadListener(CardView cardView, LinearLayout container) {
            this.cardView = cardView;
            this.container = container;
        }

        @Override
        public void onAdLoaded(String adType) {
            // The ad can load after the screen started finishing, so it is not shown then.
            if (isFinishing()) {
                return;
            }

            if (adPresenter != null) {
                cardView.setVisibility(View.VISIBLE);
                // Native ads get a white background behind them.
                if ("Native".equals(adType)) {
                    container.setBackgroundColor(Color.WHITE);
                }
                adPresenter.showAdForActivity(GameBoostMainActivity.this, container);
            } else {
                LOG.trace("mAdPresenter is null");
            }
        }

        @Override
        public void onAdError() {
            LOG.error("onAdError");
        }
    }

    /**
     * 加载广告
     */
    public final void loadAd() {
        if (adPresenter != null) {
            // Destroys the previous presenter before a new one is created for the same container.
            adPresenter.destroy(this);
        }
        CardView cvAdContainer = (CardView) findViewById(R.id.cv_ad_container);
        LinearLayout llAdContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        llAdContainer.setBackgroundColor(Color.WHITE);
        adPresenter = AdManager.getInstance().createNativeBannerPresenter(this, "NB_ZalmeNiaMain");
        // If no presenter is created, no ad is loaded and no callback is set.
        if (adPresenter == null) {
            LOG.error("Create AdPresenter from I_GAME_BOOST is null");
            return;
        }

        adPresenter.setPresenterCallback(new AdLoadListener(cvAdContainer, llAdContainer));
        adPresenter.loadAd(this);
    }

}
