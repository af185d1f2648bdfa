package com.lorririx.boost.junkclean.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.junkclean.JunkCleanPrefs;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

/**
 * Reminder screen offering a junk clean. It is only shown when started with a non-empty
 * "junk_size_to_clean" extra.
 */
public class SuggestJunkCleanActivity extends FCBaseActivity implements View.OnClickListener {
    public TextView messageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_junk_clean);
        initViews();

        String junkSize = getIntent().getStringExtra("junk_size_to_clean");
        // With no size there is nothing to report, so the activity closes at once instead of
        // showing an empty message.
        if (!TextUtils.isEmpty(junkSize)) {
            String message = getString(R.string.msg_remind_auto_junk_clean, junkSize);
            // The formatted resource is rendered as HTML, so markup around the size is kept.
            messageView.setText(Html.fromHtml(message));
        } else {
            finish();
        }
    }

    public final void initViews() {
        messageView = (TextView) findViewById(R.id.tv_msg);
        Button cleanNow = (Button) findViewById(R.id.btn_clean_now);
        cleanNow.setOnClickListener(this);
        ImageView close = (ImageView) findViewById(R.id.btn_back);
        close.setOnClickListener(this);
        ImageView dropDown = (ImageView) findViewById(R.id.btn_more);
        dropDown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_clean_now) {
            EasyTracker.getInstance().sendEvent("click_clean_in_junk_reminder", null);
            startActivity(new Intent(this, PrepareScanJunkActivity.class));
            // Finishing after starting the scan removes this reminder from the back stack.
            finish();
        } else if (viewId == R.id.btn_more) {
            DisableJunkCleanReminderDialog.newInstance().showDialog(this, "DisableMireRiaReminderDialogFragment");
        } else if (viewId == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Lets the user turn the reminder off. "Not now" has no listener and only dismisses the
     * dialog.
     */
    public static class DisableJunkCleanReminderDialog extends BaseDialogFragment<SuggestJunkCleanActivity> {
        public static DisableJunkCleanReminderDialog newInstance() {
            return new DisableJunkCleanReminderDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertBuilder builder = new AlertBuilder(getHostActivity());
            builder.setTitle(R.string.title_junk_clean);
            builder.setFooterText(R.string.desc_disable_junk_clean_remind);
            builder.setNeutralButton(R.string.disable, new DisableClickListener());
            builder.setPositiveButton(R.string.not_now, null);
            return builder.create();
        }

        @Override
        public void onStart() {
            // The buttons are looked up in onStart because they are only reachable once the dialog
            // is being shown.
            super.onStart();
            Context context = getContext();
            // getContext() is null when the fragment is detached, so the button is left untouched
            // then.
            if (context != null) {
                // The cast relies on onCreateDialog returning an AlertDialog.
                AlertDialog dialog = (AlertDialog) getDialog();
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                negative.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }

        public class DisableClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the host activity is gone, nothing is stored and no event is sent.
                SuggestJunkCleanActivity activity = getHostActivity();
                if (activity != null) {
                    JunkCleanPrefs.isRemindCleanJunkEnabled(activity, false);
                    EasyTracker tracker = EasyTracker.getInstance();
                    EasyTracker.ParamsBuilder builder = new EasyTracker.ParamsBuilder();
                    builder.put("where", "JunkReminderPage");
                    tracker.sendEvent("disable_junk_reminder", builder.getParams());
                }
            }
        }
    }
}
