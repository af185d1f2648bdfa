/*
 * Shows a guide to the disguise lock, with a Try button that brings up a sample fake force-stop
 * message in a TranslationView. Long-pressing OK on that sample marks the guide as shown and
 * closes the screen. When the launching intent sets should_open_disguise_lock_after_done, the long
 * press first opens DisguiseLockActivity. Back, from either the title bar or the system, hides the
 * sample while translationView reports it is animating, and otherwise leaves.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.lock.settings.AppLockSettings;

import com.lorririx.boost.common.ui.view.TranslationView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

public class DisguiseLockGuideActivity extends AppLockSecureBaseActivity {

    public TranslationView translationView;

    /**
     * Read from the launching intent in onCreate; stays false when the extra is absent.
     */
    public boolean shouldOpenDisguiseLockAfterDone = false;

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same rule as onBackPressed, so both back paths behave alike.
            if (translationView.isAnimating()) {
                translationView.hideChild();
            } else {
                finish();
            }
        }
    }

    public class LongClickOkListener implements View.OnLongClickListener {

        /**
         * Only a long press is handled; a plain tap on OK has no listener set here.
         */
        @Override
        public boolean onLongClick(View v) {
            if (shouldOpenDisguiseLockAfterDone) {
                startActivity(new Intent(DisguiseLockGuideActivity.this, DisguiseLockActivity.class));
                // The toast appears only while the break-in alert permission guide flag is unset.
                if (!AppLockSettings.hasShownBreakInAlertPermissionGuide(DisguiseLockGuideActivity.this)) {
                    Toast.makeText(
                            DisguiseLockGuideActivity.this,
                            DisguiseLockGuideActivity.this.getString(R.string.toast_disguise_lock_enabled,
                                    DisguiseLockGuideActivity.this.getString(R.string.title_disguise)),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
            // Recorded on every long press, whether or not the disguise screen was opened.
            AppLockSettings.setShownDisguiseLockGuide(DisguiseLockGuideActivity.this, true);
            finish();
            return true;
        }
    }

    public class TryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows the first child of translationView, which the back handlers later hide.
            translationView.showChild(0);
        }
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator titleBarConfigurator = titleBar.getConfigure();
        titleBarConfigurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_disguise);
        titleBarConfigurator.setDefaultLeftButton(new BackClickListener());
        titleBarConfigurator.apply();
    }

    public final void setupFakeStopView() {
        TextView fakeStopText = findViewById(R.id.V);
        // The sample message names the photos app string as the app being stopped.
        fakeStopText.setText(getString(R.string.dialog_message_fake_force_stop,
                getString(R.string.photos_app_name)));
        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnLongClickListener(new LongClickOkListener());
    }

    public final void setupViews() {
        translationView = findViewById(R.id.translation_view);
        translationView.setShadowColor(ContextCompat.getColor(this, R.color.transparent));
        Button btnTry = findViewById(R.id.btn_try);
        btnTry.setOnClickListener(new TryClickListener());
        TextView guideDesc = findViewById(R.id.tv_guide_desc);
        // The guide text embeds the OK label, naming the button the user long-presses.
        guideDesc.setText(getString(R.string.desc_guide_disguise_lock, getString(R.string.ok)));
        setupFakeStopView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise_lock_guide);
        shouldOpenDisguiseLockAfterDone = getIntent().getBooleanExtra("should_open_disguise_lock_after_done", false);
        setupTitleBar();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        if (translationView.isAnimating()) {
            translationView.hideChild();
        } else {
            super.onBackPressed();
        }
    }

}
