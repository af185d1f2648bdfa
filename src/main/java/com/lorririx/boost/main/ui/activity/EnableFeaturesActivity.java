/*
 * Shows a screen for turning on features, where a checkbox row can switch on auto boost when the
 * user starts. The row appears only while a remote flag is on and the stored "prompt already
 * shown" preference is unset. finish() sets that preference whenever the flag is on, so the row is
 * offered only the first time. Start and close both finish the screen and send an
 * "enable_features" event naming the choice.
 */
package com.lorririx.boost.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

import app.autoboost.prefs.AutoBoostManager;
import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.foreground.AppUtils;
import app.tracker.core.EasyTracker;

public class EnableFeaturesActivity extends FCBaseActivity {

    /**
     * Read once in onCreate before setupViews; both setupViews and finish depend on it.
     */
    public boolean autoBoostEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_features);
        autoBoostEnabled = RemoteConfig.isAutoBoostEnabled(this);
        setupViews();
    }

    public final void setupViews() {
        Button btnStart = findViewById(R.id.btn_use);
        btnStart.setOnClickListener(new StartClickListener());
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CloseClickListener());
        TextView tvAgree = findViewById(R.id.tv_agree_to_privacy_policy);
        AppUtils.setClickableLinks(this, tvAgree, getString(R.string.continue_to_agree_privacy_policy),
                ContextCompat.getColor(this, R.color.half_transparent_white), new PrivacyPolicyClickListener());
        // The row is hidden when auto boost is remotely off or the user was already prompted.
        if (!autoBoostEnabled || AppPrefs.hasShownEnablePromptForAutoBoost(this)) {
            findViewById(R.id.rl_auto_boost).setVisibility(View.GONE);
        }

    }


    @Override
    public void onBackPressed() {
        // Back is ignored; the screen is left through its buttons only.
    }

    @Override
    public void finish() {
        // Every exit passes through here, so the prompt is marked as shown however the screen
        // closes, but only while the remote flag is on.
        if (autoBoostEnabled) {
            AppPrefs.setHasShownEnablePromptForAutoBoost(this, true);
        }
        super.finish();
    }

    public class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = findViewById(R.id.cb_auto_boost);
            // Auto boost is enabled only when the box is checked and it is not already on, so
            // enable() is not repeated.
            if (checkBox.isChecked() && !AutoBoostManager.getInstance(getApplicationContext()).isEnabled()) {
                AutoBoostManager.getInstance(getApplicationContext()).enable();
            }
            finish();
            EasyTracker.getInstance().sendEvent("enable_features", new EasyTracker.ParamsBuilder()
                    .put("result", "StartToUse")
                    .getParams());
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
            EasyTracker.getInstance().sendEvent("enable_features", new EasyTracker.ParamsBuilder()
                    .put("result", "DirectClose")
                    .getParams());
        }
    }

    public class PrivacyPolicyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the privacy policy on top of this screen without closing it.
            startActivity(new Intent(EnableFeaturesActivity.this, PrivacyPolicyActivity.class));
        }
    }
}
