/*
 * Shows the same slide-up boost prompt without a countdown, plus a menu that can switch auto boost
 * off. launch puts the size and mode into extras and places the app list in TempDataStore.
 * onCreate and initViews read them back and fill either the app row or the memory text. The boost
 * button opens the clean-memory landing with the list, close just finishes, and the menu's single
 * item opens DisableAutoBoostDialogFragment. That dialog's positive button clears the
 * AutoBoostPrefs setting and logs an event. The screen finishes as soon as it stops.
 */
package com.lorririx.boost.autoboost.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import app.market.ListPopup;
import app.ui.dialog.BaseDialogFragment;
import app.foreground.FormatUtils;
import app.common.core.util.TempDataStore;
import app.autoboost.prefs.AutoBoostPrefs;
import app.boost.adapter.AutoBoostAdapter;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.phoneboost.model.RunningApp;
import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SuggestInternalBoostActivity extends FCBaseActivity implements View.OnClickListener {

    public static final ThLogger LOG = ThLogger.forClass(SuggestInternalBoostActivity.class);

    /**
     * These keys match SuggestBoostActivity's, so both screens write and read the same
     * TempDataStore entry for the app list.
     */
    private static final String INTENT_EXTRA_KEY_MEMORY_SIZE = "remind_boost://memory";
    private static final String INTENT_EXTRA_KEY_IS_APP_MODE = "remind_boost://is_app_mode";
    private static final String INTENT_EXTRA_KEY_APPS = "remind_boost://apps";

    public long memorySize;
    public boolean isAppMode;
    /**
     * Loaded from TempDataStore in initViews and passed unchanged to the clean-memory landing on
     * boost, even when it is null.
     */
    public List<RunningApp> runningApps;

    /**
     * Built once in initViews, anchored to the menu button, and shown from onClick.
     */
    public ListPopup popupMenu;

    /**
     * Only the size and mode go into the intent; the app list is stored under
     * INTENT_EXTRA_KEY_APPS for initViews to fetch. FLAG_ACTIVITY_NEW_TASK allows launching from a
     * non-activity context.
     */
    public static void launch(Context context,long memorySize,boolean isAppMode,List<RunningApp> runningApps){
        Intent intent = new Intent(context, SuggestInternalBoostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_EXTRA_KEY_MEMORY_SIZE, memorySize);
        intent.putExtra(INTENT_EXTRA_KEY_IS_APP_MODE, isAppMode);


        TempDataStore.getInstance().put(INTENT_EXTRA_KEY_APPS, runningApps);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auto_boost_suggest);
        Intent intent = getIntent();
        // No intent means nothing to show, so the screen closes before any views are set up.
        if (intent == null) {
            finish();
            return;
        }

        // The defaults are 0 bytes and memory mode; a size of 0 makes initViews fall back to the
        // memory text.
        this.memorySize = intent.getLongExtra(INTENT_EXTRA_KEY_MEMORY_SIZE, 0);
        this.isAppMode = intent.getBooleanExtra(INTENT_EXTRA_KEY_IS_APP_MODE, false);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays the slide-in animation on each start.
        showDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing whenever the screen stops removes it from the back stack, so it is not shown
        // again later.
        finish();
    }

    public final void showDialog() {
        LOG.debug("==> showDialog");
        View dialogRlayout = findViewById(R.id.rl_dialog);

        // The animation starts with the view shifted down by its own height and moves it linearly
        // to 0 over one second.
        float f = (float) dialogRlayout.getHeight();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dialogRlayout, View.TRANSLATION_Y,
                f, 0.0f);
        ofFloat.setDuration(1000L);
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.start();
    }

    public final void initViews() {
        Button boostButton = (Button) findViewById(R.id.btn_boost);
        ImageView menuButton = (ImageView) findViewById(R.id.btn_menu);
        ImageView closeButton = (ImageView) findViewById(R.id.btn_close);
        TextView tvDescAsk = (TextView) findViewById(R.id.tv_desc_ask_optimize);
        TextView tvDescAskO = (TextView) findViewById(R.id.tv_desc_ask_optimize_o);
        ThinkRecyclerView rvOptimizeApps = (ThinkRecyclerView) findViewById(R.id.rv_optimize_apps);


        menuButton.setOnClickListener(this);
        boostButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        // Single menu entry with id 1; MenuItemClickListener matches on that id, so the two values
        // must stay in step.
        List<ListPopup.PopupItem> popupItems = new ArrayList(1);
        popupItems.add(new ListPopup.PopupItem(1, getString(R.string.disable)));


        ListPopup listPopup = new ListPopup(this, menuButton);
        listPopup.setUseMenu(true);
        listPopup.setItems(popupItems);
        listPopup.setItemClickListener(new MenuItemClickListener());
        popupMenu = listPopup;

        // With no countdown, the button gets its final label at once: plain text in app mode,
        // otherwise the formatted size.
        if (this.isAppMode) {
            boostButton.setText(R.string.boost);
        } else {
            boostButton.setText(getString(R.string.btn_boost_size, FormatUtils.formatSize(memorySize)));
        }

        rvOptimizeApps.setHasFixedSize(true);

        LinearLayoutManager appLayoutManager = new LinearLayoutManager(this);
        appLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOptimizeApps.setLayoutManager(appLayoutManager);
        AutoBoostAdapter adapter = new AutoBoostAdapter(this);
        rvOptimizeApps.setAdapter(adapter);

        runningApps = (List<RunningApp>) TempDataStore.getInstance().get(INTENT_EXTRA_KEY_APPS);
        boolean isShowApps = false;
        // The app row needs a positive size and a non-empty list; otherwise the memory text is
        // shown.
        if (memorySize > 0 && runningApps != null && !runningApps.isEmpty()) {
            isShowApps = true;
        }
        if (isShowApps) {
            tvDescAsk.setVisibility(View.VISIBLE);
            tvDescAskO.setVisibility(View.GONE);

            tvDescAsk.setText(getString(R.string.desc_apps_slow_down, runningApps.size()));
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xffef6c60);
            SpannableStringBuilder span = new SpannableStringBuilder(tvDescAsk.getText()
                    .toString());
            // The spans cover as many leading characters as the count has digits; for example, 7
            // apps gives 1 character in colour at 20 dp.
            int length = String.valueOf(runningApps.size()).length();
            span.setSpan(greenSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(20, true), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescAsk.setText(span);

            adapter.setApps(runningApps);
            adapter.notifyDataSetChanged();
        } else {
            // Memory branch: hides the row and highlights the formatted size, in colour and bold
            // at 21 dp, across its length in characters.
            rvOptimizeApps.setVisibility(View.GONE);
            tvDescAsk.setVisibility(View.GONE);
            tvDescAskO.setVisibility(View.VISIBLE);

            String memoryStr=FormatUtils.formatSize(memorySize);
            tvDescAskO.setText(getString(R.string.desc_boost_memory,memoryStr));
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xffef6c60);
            SpannableStringBuilder span = new SpannableStringBuilder(tvDescAskO.getText()
                    .toString());
            int length = memoryStr.length();
            span.setSpan(greenSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(21, true), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD),0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvDescAskO.setText(span);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // No exit animation; every close path here goes through finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_boost) {
            // Passes the list, possibly null, to the clean-memory landing, then closes the screen
            // and logs the click.
            CleanMemoryActivity.launchLandingForCleanMemory(this,runningApps);
            finish();

            EasyTracker.getInstance().sendEvent("click_boost_in_auto_internal_boost",null);
        } else if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_menu) {
            // The popup was built in initViews, so it exists before any click can arrive.
            this.popupMenu.show();
        }
    }

    /**
     * Only item id 1 is acted on and opens the disable confirmation; any other id is ignored.
     */
    public class MenuItemClickListener implements ListPopup.ItemClickListener {
        @Override
        public void onItemClick(ListPopup.PopupItem popupItem) {
            if (popupItem.id == 1) {
                DisableAutoBoostDialogFragment.newInstance()
                        .showDialog(SuggestInternalBoostActivity.this, "DisableTorreNorDialogFragment");
            }
        }
    }


    /**
     * Confirmation dialog hosted by SuggestInternalBoostActivity; nothing changes unless the
     * positive button is pressed.
     */
    public static class DisableAutoBoostDialogFragment extends BaseDialogFragment<SuggestInternalBoostActivity> {

        public static DisableAutoBoostDialogFragment newInstance() {
            return new DisableAutoBoostDialogFragment();
        }

        @Override
        public void onStart() {
            super.onStart();

            // super.onStart shows the dialog, and AlertDialog buttons exist only once it is shown,
            // so the negative button is recoloured here rather than in onCreateDialog. The context
            // check skips this step when the fragment has no context.
            Context context = getContext();
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            // The positive button disables auto boost through DisableClickListener; the negative
            // button has a null listener, so it only closes the dialog.
            AlertBuilder alertBuilder = new AlertBuilder(getHostActivity());
            alertBuilder.setTitle(R.string.title_auto_boost);
            alertBuilder.setMessage(R.string.desc_disable_auto_boost);
            alertBuilder.setPositiveButton(R.string.disable, new DisableClickListener());
            alertBuilder.setNegativeButton(R.string.not_now, null);
            return alertBuilder.create();
        }


        public class DisableClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With no host activity, both the preference write and the event are skipped;
                // otherwise auto boost is turned off and logged with where set to TorreNorPage.
                if (getHostActivity() != null) {
                    AutoBoostPrefs.setEnabled(getHostActivity(),
                            false);

                    EasyTracker easyTracker = EasyTracker.getInstance();
                    EasyTracker.ParamsBuilder paramsBuilder = new EasyTracker.ParamsBuilder();
                    paramsBuilder.put("where", "TorreNorPage");
                    easyTracker.sendEvent("disable_auto_boost", paramsBuilder.getParams());
                }
            }
        }
    }
}
