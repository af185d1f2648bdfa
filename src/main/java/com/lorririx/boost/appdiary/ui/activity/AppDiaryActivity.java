/*
 * Hosts the app-usage diary: a two-tab pager for today's and this year's usage, a title bar with a
 * settings button, and a grant panel shown when usage access is missing. onCreate builds the views
 * and preloads an interstitial that finish later shows. Each time the screen is shown, onStart
 * re-checks the permission, toggles the grant panel and the settings button to match, and records
 * that the diary was entered.
 */
package com.lorririx.boost.appdiary.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.diary.prefs.DiaryPrefs;
import app.usage.ui.TodayAppUsageFragment;
import app.usage.ui.YearlyAppUsageFragment;
import app.boost.config.PermissionHelper;
import app.ads.AdManager;

public class AppDiaryActivity extends FCBaseActivity {

    public TitleBar titleBar;

    public View grantUsageView;

    public TitleBar.ButtonItem settingsItem;

    /**
     * Does not open this activity directly: it starts LandingActivity with a feature-page action
     * and a source extra, with no transition animation.
     */
    public static void startAppDiary(Activity activity) {
        Intent intent = new Intent(activity, LandingActivity.class);
        intent.setAction("action_jump_feature_page_app_diary");
        intent.putExtra("source", "AppDiaryReport");
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_diary);

        // Both init calls must run here because onStart, which always follows onCreate, reads
        // grantUsageView and settingsItem and would fail on null.
        initTitleBar();
        initViews();

        AdManager.getInstance().loadInterstitialAd(this, "I_AppDiaryMain");
    }

    @Override
    public void onDestroy() {
        PermissionHelper.showTip(this);
        super.onDestroy();
    }

    /**
     * The interstitial loaded in onCreate under the same key is shown before finishing, so every
     * exit through finish, including the title bar's back button, passes through it.
     */
    @Override
    public void finish() {
        AdManager.getInstance().showInterstitial(this, "I_AppDiaryMain");
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionHelper.showTip(this);
    }

    /**
     * The check is in onStart rather than onCreate, so returning from the usage-access settings
     * opened by the grant button refreshes the panel and the button state.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (PermissionHelper.isUsageGranted(this)) {
            grantUsageView.setVisibility(View.GONE);

            // The enabled flag takes effect only after refreshButtons redraws the title bar.
            settingsItem.enabled = true;
            titleBar.refreshButtons();
        } else {
            grantUsageView.setVisibility(View.VISIBLE);

            settingsItem.enabled = false;
            titleBar.refreshButtons();
        }

        DiaryPrefs.setHasEnteredAppDiary(this, true);
    }

    public final void initTitleBar() {
        List<TitleBar.ButtonItem> titleButtonItems = new ArrayList<>();
        settingsItem = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.ic_vector_setting),
                new TitleBar.ButtonText(R.string.settings),
                new SettingsClickListener());

        titleButtonItems.add(settingsItem);

        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_app_diary);
        configure.setDefaultLeftButton(new FinishClickListener());
        configure.setRightButtons(titleButtonItems);
        configure.apply();
    }

    public class SettingsClickListener implements TitleBar.ButtonClickListener {

        @Override
        public void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
            startActivity(new Intent(AppDiaryActivity.this, AppDiarySettingsActivity.class));
        }
    }

    public class FinishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Sends the user to grant usage access; onStart picks up the result when the activity becomes
     * visible again.
     */
    public class GrantClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PermissionHelper.enableUsageStats(AppDiaryActivity.this);
        }
    }

    public final void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(new ContentPagerAdapter(this, getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_tabs);
        tabLayout.setupWithViewPager(viewPager);

        grantUsageView = findViewById(R.id.v_grant_usage);
        Button grantButton = (Button) grantUsageView.findViewById(R.id.btn_grant);
        grantButton.setOnClickListener(new GrantClickListener());
    }

    /**
     * Two fixed pages: position 0 is today and any other position is this year, for both titles
     * and fragments. It keeps the application context, so the adapter holds no reference to the
     * activity.
     */
    public static class ContentPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public ContentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return context.getString(R.string.today);
            }

            return context.getString(R.string.this_year);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new TodayAppUsageFragment();
            }

            return new YearlyAppUsageFragment();
        }
    }
}
