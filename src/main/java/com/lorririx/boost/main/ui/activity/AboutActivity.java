package com.lorririx.boost.main.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import app.boost.config.AppPrefs;
import app.device.AppInfoUtils;
import app.ui.dialog.BaseDialogFragment;
import app.lock.apps.LockCrypto;

public class AboutActivity extends FCBaseActivity {

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator titleConfig = titleBar.getConfigure();
        titleConfig.setTitleRes(TitleBar.TitleMode.View, R.string.about);
        titleConfig.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
        titleConfig.apply();
    }

    /**
     * Returns true on both paths so the long press counts as handled and no normal click follows
     * it.
     */
    public boolean onCopyRightLongClick(View v) {
        if (AppPrefs.isDeveloperDoorOpened(getApplicationContext())) {
            startActivity(new Intent(AboutActivity.this, DeveloperActivity.class));
            // Finishing here takes About off the back stack, so leaving the developer screen does
            // not return to it.
            finish();
            return true;
        }

        AboutActivityHandler aboutActivityHandler = AboutActivityHandler.newInstance();
        aboutActivityHandler.show(getSupportFragmentManager(), "developerPanelConfirmDialog");

        return true;
    }

    public final void initViews() {
        TextView tvVersion = findViewById(R.id.tv_version);

        String appVersionName = AppInfoUtils.getAppVersionName();
        int appVersionCode = AppInfoUtils.getAppVersionCode();

        // Appends to the label's existing layout text instead of replacing it. For example,
        // "Version" with name "1.2.0" and code 120 becomes "Version 1.2.0-120" when debug is
        // enabled and "Version 1.2.0" otherwise.
        tvVersion.setText(String.format("%s %s%s",
                tvVersion.getText(), appVersionName, AppPrefs.isDebugEnabled(this) ? ("-" + appVersionCode) : ""));

        ImageView ivLogo = findViewById(R.id.iv_icon);
        ivLogo.setClickable(true);

        TextView tvCopyright = findViewById(R.id.tv_copy_right);
        tvCopyright.setClickable(true);
        tvCopyright.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onCopyRightLongClick(v);
            }
        });

        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrivacyPolicyClicked(v);
            }
        });
    }

    public void onBackClicked(View view) {
        finish();
    }

    public void onPrivacyPolicyClicked(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initTitleBar();
        initViews();
    }

    public static class AboutActivityHandler extends BaseDialogFragment<AboutActivity> {
        public static AboutActivityHandler newInstance() {
            return new AboutActivityHandler();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The edit text is built in code rather than inflated, so its margins come from the
            // dialog padding dimensions set below.
            MaterialEditText editText = new MaterialEditText(getActivity());
            editText.setMetTextColor(
                    ContextCompat.getColor(getContext(), R.color.th_dialog_content_text));
            editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            editText.setHint("Hello?");
            editText.setFloatingLabelText(null);
            editText.setSingleLine(true);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical)
            );
            editText.setLayoutParams(layoutParams);

            // The password variation masks the typed characters.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            AlertBuilder alertDialogBuilder = new AlertBuilder(getActivity());
            alertDialogBuilder.setTitle("Should I open the door for you?");
            alertDialogBuilder.setCustomView(editText);
            // The null listener still creates the positive button, which is needed so the show
            // listener can replace its click handler.
            alertDialogBuilder.setPositiveButton(R.string.ok, null);
            AlertDialog alertDialog = alertDialogBuilder.create();
            // The show listener runs once the dialog window exists, and that is the earliest point
            // at which getButton returns the button.
            alertDialog.setOnShowListener(dialog -> bindPositiveButton(alertDialog, editText, dialog));
            return alertDialog;
        }

        /**
         * Replaces the builder's click handling on the positive button, so a click no longer
         * closes the dialog by itself and onPasswordConfirm decides whether to close it.
         */
        public void bindPositiveButton(AlertDialog alertDialog, final MaterialEditText editText, DialogInterface dialog) {
            // The button can only be fetched once the dialog has been shown.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> onPasswordConfirm(editText, alertDialog, view));
        }

        /**
         * Empty input fails before any hashing. Other input is passed through
         * LockCrypto.digestSha1Md5 and compared case-sensitively with a fixed uppercase digest
         * string. A mismatch shakes the field and leaves the dialog open for another try.
         */
        public void onPasswordConfirm(MaterialEditText editText, AlertDialog alertDialog, View view) {
            String password = editText.getText().toString();
            if (TextUtils.isEmpty(password) || !LockCrypto.digestSha1Md5(password).equals("D21AB75A8624C360F210202EC2745B374A3E883C17506835F66CF1FF40EDC681FB585B44")) {
                editText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                return;
            }
            // The preference is stored before navigating, so later long presses skip this dialog
            // and go straight to DeveloperActivity.
            AppPrefs.setDeveloperDoorOpened(getActivity(), true);
            startActivity(new Intent(getActivity(), DeveloperActivity.class));
            alertDialog.dismiss();
            getActivity().finish();
        }
    }
}
