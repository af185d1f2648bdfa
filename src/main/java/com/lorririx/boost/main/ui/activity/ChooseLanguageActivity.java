/*
 * Lets the user pick the app language from a fixed list of locale codes. initLanguageList builds
 * one check item per code, labelled with its display name, and marks the saved choice. Item clicks
 * go to onLanguageSelected, which stores the code and clears the remote-config prefs. It then
 * either kills the process or applies the new locale, and finishes the activity. Index 0 holds
 * null, meaning no language is stored.
 */
package com.lorririx.boost.main.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkCheckItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import app.boost.config.AppPrefs;
import app.device.LocaleUtils;
import app.remoteconfig.RemoteConfigPrefs;
import app.core.ThLogger;
import app.ads.recommend.AppRecommendManager;
import app.foreground.DeviceLocale;
import app.ui.list.adapter.CheckedListAdapter;

public class ChooseLanguageActivity extends FCBaseActivity {
    public static final ThLogger log = ThLogger.forClass(ChooseLanguageActivity.class);

    /**
     * Positions in the list equal the indices of this array. Entry 0 must stay null because
     * getSelectedLanguageIndex starts matching at 1 and onLanguageSelected treats 0 specially.
     * Later entries must be non-null because equals is called on them.
     */
    public String[] languageCodes = {
            null,
            "en",
            "ar",
            "de",
            "es",
            "fr",
            "hi",
            "in",
            "it",
            "ja",
            "ko",
            "pt",
            "ru",
            "th",
            "tr",
            "vi",
            "zh",
            "zh_TW",
            "zh_HK",
    };

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator titleConfig = titleBar.getConfigure();
        titleConfig.setTitleRes(TitleBar.TitleMode.View, R.string.change_language);
        titleConfig.setDefaultLeftButton(new BackClickListener());
        titleConfig.apply();
    }

    public void onLanguageSelected(View view, int position, int groupPosition) {
        // Reset refresh state.
        AppRecommendManager.getInstance(this).resetRefreshState();

        // The position is the id given to each ThinkCheckItem, so it indexes this array directly;
        // position 0 stores null.
        AppPrefs.setLanguage(this, languageCodes[position]);
        RemoteConfigPrefs.clearPrefs(this);

        log.trace("Change language to " + languageCodes[position]);

        // Position 0 has no code to apply, so the process is killed instead of the locale being
        // changed in place.
        if (position == 0) {
            // Kill the app process.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // Change app locale.
            DeviceLocale.setDefaultLocale(LocaleUtils.parseLocale(languageCodes[position]));
            DeviceLocale.applyLocale(getApplicationContext());
            DeviceLocale.resetCache();
        }
        finish();
    }

    /**
     * Maps the saved code back to its list index. A null or unlisted code gives 0; for example
     * "ja" gives 9.
     */
    public final int getSelectedLanguageIndex() {
        String language = AppPrefs.getLanguage(this);
        if (language == null) {
            return 0;
        }

        for (int i = 1; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(language)) {
                return i;
            }
        }
        return 0;
    }

    public final void initLanguageList() {
        ArrayList<ThinkListItem> thinkListItemList = new ArrayList<>();
        for (int i = 0; i < languageCodes.length; i++) {
            String langDisplayName = LocaleUtils.getLocaleDisplayName(this, languageCodes[i]);
            // In debug mode the code is added after the name, for example a display name followed
            // by " {ja}"; the null entry never gets a suffix.
            if (AppPrefs.isDebugEnabled(this) && languageCodes[i] != null) {
                langDisplayName = langDisplayName + " {" + languageCodes[i] + "}";
            }

            ThinkItem thinkItem = new ThinkCheckItem(this, i, langDisplayName);
            thinkItem.setThinkItemClickListener(itemClickListener);

            thinkListItemList.add(thinkItem);
        }

        ThinkList thinkList = (ThinkList) findViewById(R.id.tlv_language);
        CheckedListAdapter adapter = new CheckedListAdapter(thinkListItemList, getSelectedLanguageIndex());
        thinkList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        initTitleBar();
        initLanguageList();
    }

    /**
     * This field is set at construction, before onCreate runs, so it is already non-null when
     * initLanguageList attaches it to the items.
     */
    public final ThinkItem.ItemClickListener itemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int groupPosition) {
            onLanguageSelected(view, position, groupPosition);
        }
    };

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
