/*
 * Builds the settings screen as two ThinkList sections: an advanced list (auto boost toggle when
 * remote config allows it, toolbar, notifications) and a general list (temperature unit, language,
 * about). Each row carries a numeric id. A shared click listener and a toggle listener branch on
 * those ids to open other activities, show a dialog or switch auto boost. Both adapters are built
 * in onCreate and read again in onStart, which refreshes the toolbar and language values after the
 * user returns from those screens. The temperature dialog writes the preference and rebuilds the
 * general list, so the new unit shows at once.
 */
package com.lorririx.boost.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.antivirus.ui.activity.AntivirusSettingsActivity;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.main.ui.presenter.SettingsPresenter;
import com.lorririx.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.device.LocaleUtils;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.autoboost.prefs.AutoBoostManager;
import app.game.shortcut.GameShortcutHelper;
import app.toolbar.service.ToolbarSettings;

@PresenterBinding(SettingsPresenter.class)
public class SettingsActivity extends FCBaseActivity<SettingsPresenter> {
    /**
     * Index 0 is null and stands for no explicit choice, so getCurrentLanguageName starts its
     * search at index 1. Every later entry is a non-null code, so equals is safe to call even when
     * the stored language is null.
     */
    public static String[] languageCodes = new String[]{null, "en", "ar", "de", "es", "fr", "hi", "in",
            "it", "ja", "ko", "pt", "ru", "th", "tr", "vi", "zh", "zh_TW", "zh_HK"};
    /**
     * Each listener object is shared by every row and tells rows apart by item id, so the ids used
     * when building items must match the ids the listeners check.
     */
    public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new AutoBoostToggleListener();
    public final ThinkItem.ItemClickListener itemClickListener = new ItemClickListener();
    /**
     * Kept as fields so onStart and the temperature dialog can find rows by id; both are assigned
     * in onCreate, before onStart runs.
     */
    public ListAdapter generalAdapter;
    public ListAdapter advancedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupTitleBar();
        setupSettings();
    }

    public final void setupTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleMode titleMode = TitleBar.TitleMode.View;
        TitleBar.Configurator titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(titleMode, R.string.settings);
        titleConfigure.setDefaultLeftButton(new BackClickListener());
        // apply() comes after the title and left button are set; the left button finishes the
        // activity through BackClickListener.
        titleConfigure.apply();
    }

    /**
     * Both lists must be filled here during onCreate, because onStart casts and updates rows from
     * both adapters without null checks.
     */
    public final void setupSettings() {
        setupAdvancedSettings();
        setupGeneralSettings();
    }

    public final void setupAdvancedSettings() {
        List<ThinkListItem> items = new ArrayList<>();

        // The auto boost row exists only when remote config allows it, so id 2 may be absent; no
        // code looks it up by id.
        if (RemoteConfig.isAutoBoostEnabled(this)) {
            // The toggle starts in the state AutoBoostManager reports at build time.
            ThinkToggleItem autoBoostItem = new ThinkToggleItem(this, 2,
                    getString(R.string.title_auto_boost),
                    AutoBoostManager.getInstance(this).isEnabled());
            autoBoostItem.setComment(getString(R.string.enable_auto_boost_desc));
            autoBoostItem.setToggleButtonClickListener(toggleListener);
            items.add(autoBoostItem);
        }

        // Row 3 is always added, which onStart relies on when it casts findItemById(3) to
        // ThinkIconTextItem.
        ThinkItem toolbarItem = new ThinkIconTextItem(this, 3,
                getString(R.string.title_toolbar));
        toolbarItem.setThinkItemClickListener(itemClickListener);
        items.add(toolbarItem);

        ThinkItem notiSettingItem = new ThinkIconTextItem(this, 4,
                getString(R.string.title_notification_setting));
        notiSettingItem.setThinkItemClickListener(itemClickListener);
        items.add(notiSettingItem);

        advancedAdapter = new ListAdapter(items);
        ThinkList advancedList = (ThinkList) findViewById(R.id.tl_advanced);
        advancedList.setAdapter(advancedAdapter);
    }

    public final void setupGeneralSettings() {
        List<ThinkListItem> items = new ArrayList<>();

        ThinkIconTextItem temperatureUnitItem = new ThinkIconTextItem(this, 101,
                getString(R.string.item_text_temperature_unit));
        // A stored unit of 1 shows Celsius; any other value, including the 2 the dialog writes,
        // shows Fahrenheit.
        temperatureUnitItem.setValue(AppPrefs.getTemperatureUnit(this) == 1 ?
                "\u2103" : "\u2109");
        temperatureUnitItem.setThinkItemClickListener(itemClickListener);
        items.add(temperatureUnitItem);

        ThinkIconTextItem changeLanguageItem = new ThinkIconTextItem(this, 102,
                getString(R.string.change_language));
        // Set here and again in onStart, so a language picked in ChooseLanguageActivity is shown
        // on return.
        changeLanguageItem.setValue(getCurrentLanguageName());
        changeLanguageItem.setThinkItemClickListener(itemClickListener);
        items.add(changeLanguageItem);

        ThinkItem aboutItem = new ThinkIconTextItem(this, 103,
                getString(R.string.about));
        aboutItem.setThinkItemClickListener(itemClickListener);
        items.add(aboutItem);

        // Each call replaces generalAdapter with a new adapter, so the dialog can call this method
        // again to redraw the unit value.
        generalAdapter = new ListAdapter(items);
        ThinkList generalList = (ThinkList) findViewById(R.id.tl_general);
        generalList.setAdapter(generalAdapter);
    }

    /**
     * Compares the stored language with each code from index 1 on. For example, a stored "ko"
     * matches index 10 and returns that locale's display name. If nothing matches, including an
     * unset value, it falls back to the display name for a null code.
     */
    public final String getCurrentLanguageName() {
        String language = AppPrefs.getLanguage(this);
        for (int i = 1; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(language)) {
                return LocaleUtils.getLocaleDisplayName(this, languageCodes[i]);
            }
        }
        return LocaleUtils.getLocaleDisplayName(this, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshed on every start because the toolbar setting may have changed in
        // ToolbarSettingActivity; the row shows the list's on or off text.
        ThinkIconTextItem item = (ThinkIconTextItem) advancedAdapter.findItemById(3);
        boolean enable = ToolbarSettings.isToolbarEnabled(this);
        item.setValue(enable ? getResources().getString(R.string.th_thinklist_item_toggle_on) : getResources().getString(R.string.th_thinklist_item_toggle_off));

        // Looks the row up in the current generalAdapter, which may be a newer one built after a
        // temperature change.
        item = (ThinkIconTextItem) generalAdapter.findItemById(102);
        item.setValue(getCurrentLanguageName());
    }

    /**
     * Returns the activity itself so the inner listeners can build intents with it.
     */
    public Context getContext() {
        return this;
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ItemClickListener implements ThinkItem.ItemClickListener {
        @Override
        public void onItemClick(View view, int itemPosition, int itemId) {
            // Ids 3 and 4 come from the advanced list and 101 to 103 from the general list; an id
            // with no branch does nothing.
            if (itemId == 3) {
                startActivity(new Intent(getContext(), ToolbarSettingActivity.class));
            } else if (itemId == 4) {
                startActivity(new Intent(getContext(), NotificationSettingActivity.class));
            } else if (itemId == 5) {
                startActivity(new Intent(getContext(), AntivirusSettingsActivity.class));
            } else if (itemId == 6) {
                GameShortcutHelper helper = new GameShortcutHelper(SettingsActivity.this);
                helper.createShortcut();
            } else if (itemId == 101) {
                // Shown under a tag; the choice is applied by TemperatureUnitClickListener below.
                TemperatureUnitDialog.newInstance().showDialog(SettingsActivity.this, "TemperatureUnitDialogFragment");

            } else if (itemId == 102) {
                startActivity(new Intent(SettingsActivity.this, ChooseLanguageActivity.class));

            } else if (itemId == 103) {
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
            }
        }
    }

    public class AutoBoostToggleListener implements ThinkToggleItem.ToggleButtonClickListener {
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            // No check is made before a toggle; true is returned for every row.
            return true;
        }

        @Override
        public void onToggleClick(View view, int position, int itemId, boolean isOn) {
            // Only the auto boost row, id 2, is handled.
            if (itemId == 2) {
                if (isOn) {
                    AutoBoostManager.getInstance(SettingsActivity.this).enable();
                } else {
                    // Disabling also sends a disable_auto_boost event with where set to
                    // OpenSetting; enabling sends no event.
                    AutoBoostManager.getInstance(SettingsActivity.this).disable();
                    EasyTracker tracker = EasyTracker.getInstance();
                    EasyTracker.ParamsBuilder params = new EasyTracker.ParamsBuilder();
                    params.put("where", "OpenSetting");
                    tracker.sendEvent("disable_auto_boost", params.getParams());
                }
            }
        }
    }

    /**
     * Static, as framework-recreated fragments need no outer instance; it reaches the activity
     * through getHostActivity.
     */
    public static class TemperatureUnitDialog extends BaseDialogFragment<SettingsActivity> {

        public static TemperatureUnitDialog newInstance() {
            return new TemperatureUnitDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ListItem> items = new ArrayList<>();
            // List positions map to stored units: position 0 (Celsius) stores 1 and position 1
            // (Fahrenheit) stores 2, which matches the test in setupGeneralSettings.
            items.add(new ListItem(0, "\u2103"));
            items.add(new ListItem(1, "\u2109"));
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.item_text_temperature_unit);
            builder.setItems(items, new TemperatureUnitClickListener());
            return builder.create();
        }

        public class TemperatureUnitClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsActivity activity = getHostActivity();
                // The host may be gone when the click arrives; in that case nothing is stored.
                if (activity == null) {
                    return;
                }

                if (which == 0) {
                    AppPrefs.setTemperatureUnit(activity, 1);
                    // Rebuilding the general list is what makes the new unit visible straight
                    // away.
                    activity.setupGeneralSettings();
                } else if (which == 1) {
                    AppPrefs.setTemperatureUnit(activity, 2);
                    activity.setupGeneralSettings();
                }
            }
        }
    }
}
