/*
 * Shows a permission guide dialog whose text is either a caller-supplied HTML message or a string
 * chosen by an integer index, and finishes when that dialog is dismissed. The static starters put
 * either a Message or a SayWhat extra on the intent, and initContent picks the matching fragment
 * factory. The tip indicator is hidden while the dialog is started. When the dialog stops, the tip
 * can be shown again with a TipActionHandler that reopens this activity with the same message or
 * index, so the guide can be recalled repeatedly.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import permission.guide.core.PermissionInfo;
import permission.guide.core.PermissionManager;
import permission.guide.core.TipIndicator;
import app.ui.dialog.BaseDialogFragment;

/**
 * 显示 PermissionGuide 的弹窗内容。
 */
public class CommonGuideDialogActivity extends DialogFragmentActivity {

    /**
     * 显示一段说明性文本。
     */
    public static void startWithMessage(Context context, String message, boolean showTipIndicator) {
        Intent intent = new Intent(context, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Message", message);
        // The flag is stored as ShowTipIndicator and later copied into the fragment's
        // show_tip_indicator_when_dismiss argument.
        intent.putExtra("ShowTipIndicator", showTipIndicator);
        context.startActivity(intent);
    }


    /**
     * 使用 Tip Indicator 支持的文本。
     */
    public static void startWithTipIndicator(Context context, String message) {
        startWithMessage(context, message, true);
    }

    /**
     * 使用整型值作为索引，从 strings.xml 获取支持的文本。
     */
    public static void startWithSayWhat(Context context, int sayWhat) {
        Intent intent = new Intent(context, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only SayWhat is set, and initContent checks it before looking at any Message extra.
        intent.putExtra("SayWhat", sayWhat);
        context.startActivity(intent);
    }

    @Override
    public void initContent() {
        Intent intent = getIntent();
        int sayWhat = intent.getIntExtra("SayWhat", -1);
        // A missing SayWhat gives -1 and selects the message path, while index 0 is a valid
        // choice. An empty or missing message finishes the activity without showing anything.
        // ShowTipIndicator defaults to true when absent.
        if (sayWhat < 0) {
            String message = intent.getStringExtra("Message");
            boolean showTipIndicator = intent.getBooleanExtra("ShowTipIndicator", true);
            if (TextUtils.isEmpty(message)) {
                finish();
            } else {
                CommonGuideDialogFragment.newMessageInstance(message, showTipIndicator).showDialog(this, "CommonGuideDialogFragment");
            }
        } else {
            CommonGuideDialogFragment.newSayWhatInstance(sayWhat).showDialog(this, "CommonGuideDialogFragment");
        }
    }

    /**
     * 响应 Tip Indicator 点击事件的回调。
     */
    public static class TipActionHandler implements TipIndicator.TipClickCallback {

        @Override
        public void onTipClick(Context context, TipIndicator.TipTarget target) {
            // A non-empty title means the tip came from a message dialog, and it reopens that
            // dialog with the same text and the tip enabled. Otherwise the target's type is used
            // as the index.
            if (!TextUtils.isEmpty(target.getTitle())) {
                startWithTipIndicator(context, target.getTitle());
            } else {
                startWithSayWhat(context, target.getType());
            }
        }
    }

    public static class CommonGuideDialogFragment extends BaseDialogFragment {

        /**
         * Set in onCreateDialog from the say_what_index argument and read in onStop to build the
         * tip target. A message instance leaves it at -1.
         */
        public int sayWhat = 0;

        /**
         * 显示一段文本。
         */
        public static CommonGuideDialogFragment newMessageInstance(String message, boolean showTipIndicatorWhenDismiss) {
            CommonGuideDialogFragment fragment = new CommonGuideDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putBoolean("show_tip_indicator_when_dismiss", showTipIndicatorWhenDismiss);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * No tip flag is stored here, so onStop's default of true applies to index dialogs.
         */
        public static CommonGuideDialogFragment newSayWhatInstance(int sayWhat) {
            CommonGuideDialogFragment fragment = new CommonGuideDialogFragment();
            Bundle args = new Bundle();
            args.putInt("say_what_index", sayWhat);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            String message;
            // A message instance has no say_what_index, so the default -1 routes it to the stored
            // message. An index with no mapped text yields an empty message.
            sayWhat = args.getInt("say_what_index", -1);
            if (sayWhat >= 0) {
                message = getSayWhatMessage(sayWhat);
            } else {
                message = args.getString("message");
            }

            PermissionInfo permissionInfo = PermissionManager.getInstance().getCallback();
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setIcon(permissionInfo.getDisabledIcon());
            builder.setTitle(R.string.a0);
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            // Hides the tip while the dialog is started. onStop may show it again once the dialog
            // stops.
            TipIndicator.hideTip(context);
        }

        @Override
        public void onStop() {
            Context context = getContext();

            // getContext is null once the fragment is detached, and the tip is then skipped.
            if (context != null) {
                if (getArguments().getBoolean("show_tip_indicator_when_dismiss", true)) {
                    // The target carries sayWhat, which is -1 for a message instance.
                    TipIndicator.TipTarget target = new TipIndicator.TipTarget(sayWhat);
                    // A message instance passes its text, which the tip reopens with.
                    target.title = getArguments().getString("message");
                    TipIndicator.showTip(context, target, new TipActionHandler());
                }
            }

            super.onStop();
        }

        /**
         * Maps an index to a formatted string by plain comparison. The mapped indices are 0–4,
         * 16–21, 32–38, 48–50, 64–66, 80–81, 96–97, 112 and 128–129. Most use the app name from
         * the permission manager's callback as the format argument, and some use other string
         * resources instead. Any other index falls through every branch to an empty string, so 5
         * or 22 returns "".
         */
        public final String getSayWhatMessage(int index) {
            PermissionInfo permissionInfo = PermissionManager.getInstance().getCallback();
            String appName = permissionInfo.getName();

            if (index == 0) {
                return getString(R.string.m0, appName);
            } else if (index == 1) {
                return getString(R.string.q_res_0x7f11019f, appName);
            } else if (index == 2) {
                return getString(R.string.r, getString(R.string.b_res_0x7f11004d));
            } else if (index == 3) {
                return getString(R.string.q_res_0x7f11019f, appName);
            } else if (index == 4) {
                return getString(R.string.R);
            } else if (index == 80) {
                return getString(R.string.Q, appName);
            } else if (index == 81) {
                return getString(R.string.P, appName);
            } else if (index == 96) {
                return getString(R.string.w_res_0x7f1101a5, appName);
            } else if (index == 97) {
                return getString(R.string.z_res_0x7f1101a8, appName);
            } else if (index == 112) {
                return getString(R.string.S, appName);
            } else if (index == 128) {
                return getString(R.string.G_res_0x7f1101b2, appName);
            } else if (index == 129) {
                return getString(R.string.q_res_0x7f11019f, appName);
            } else {
                // Indices above 4 that matched none of the comparisons above land here. Values
                // outside 16 to 21 leave the switch and continue to the later groups.
                switch (index) {
                    case 16:
                        return getString(R.string.q_res_0x7f11019f, appName);
                    case 17:
                        return getString(R.string.p_res_0x7f11019e, appName);
                    case 18:
                        return getString(R.string.q_res_0x7f11019f, appName);
                    case 19:
                        return getString(R.string.v_res_0x7f1101a4);
                    case 20:
                        return getString(R.string.s_res_0x7f1101a1, appName);
                    case 21:
                        return getString(R.string.s_res_0x7f1101a1, appName);
                }
            }

            switch (index) {
                case 32:
                    return getString(R.string.B_res_0x7f1101aa);
                case 33:
                    return getString(R.string.C_res_0x7f1101ab);
                case 34:
                    return getString(R.string.A_res_0x7f1101a9, getString(R.string.g0));
                case 35:
                    return getString(R.string.A_res_0x7f1101a9, getString(R.string.m_res_0x7f1100fa));
                case 36:
                    return getString(R.string.q_res_0x7f11019f, getString(R.string.b0));
                case 37:
                    return getString(R.string.T, getString(R.string.i0), getString(R.string.f0));
                case 38:
                    return getString(R.string.A_res_0x7f1101a9, getString(R.string.h0));
            }

            if (index == 48) {
                return getString(R.string.J_res_0x7f1101b5, appName);
            } else if (index == 49) {
                return getString(R.string.N, appName);
            } else if (index == 50) {
                return getString(R.string.O, appName);
            }

            switch (index) {
                case 64:
                    return getString(R.string.U, appName);
                case 65:
                    return getString(R.string.Y, appName);
                case 66:
                    return getString(R.string.V, appName);
            }

            // Reached only by unmapped indices.
            return "";
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // The activity exists to show this dialog, so it finishes with it. getActivity is null
            // after detach.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
