/*
 * Shows and dismisses the license-related dialogs. dismissDialogByTag finds a fragment by tag and
 * closes it. DowngradeDialog reads an int type from its arguments, which picks its title, message
 * and positive-button listener. Its buttons either open the upgrade activity or reset the stored
 * downgrade type to 0. Four abstract dialogs show a fixed message and pass control to a subclass
 * hook. The info dialog calls its hook only from its neutral button, while the expired, unusable
 * and trial-ended dialogs call theirs on every dismissal.
 */
package app.license.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.superstorm.cleanmaster.R;

import app.iap.LicenseManager;
import app.iap.UpgradeHelper;
import app.ui.dialog.BaseDialogFragment;

public class LicenseDialogs {
    /**
     * The fragment stored under the tag must be a DialogFragment or the cast fails; a missing tag
     * is a no-op. BaseDialogFragment instances are closed through their own dismissDialog, and any
     * other dialog through plain dismiss.
     */
    public static void dismissDialogByTag(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment)fragment).dismissDialog(activity);
            } else {
                // Any exception thrown by dismiss is swallowed, so a failed dismissal never
                // reaches the caller.
                try {
                    fragment.dismiss();
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    public static class DowngradeDialog extends BaseDialogFragment {
        /**
         * Setting cancelable to false means the buttons are the only way to close the dialog. The
         * type travels in the arguments Bundle, which the fragment manager restores when the
         * fragment is recreated.
         */
        public static DowngradeDialog newInstance(int downgradeType) {
            DowngradeDialog fragment = new DowngradeDialog();
            fragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putInt("downgradeType", downgradeType);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title;
            String message;
            // Arguments exist only when the dialog was built through newInstance. Type 3 and type
            // 4 each have their own text, and any other value, including 0, uses the default pair.
            // Type 4 differs from the default only in its title; the default shares its title with
            // type 3.
            int downgradeType = getArguments().getInt("downgradeType");
            if (downgradeType == 3) {
                title = getString(R.string.s_res_0x7f11028d);
                message = getString(R.string.h_res_0x7f110182);
            } else if (downgradeType == 4) {
                title = getString(R.string.L_res_0x7f11050a);
                message = getString(R.string.j_res_0x7f110184);
            } else {
                title = getString(R.string.s_res_0x7f11028d);
                message = getString(R.string.i_res_0x7f110183);
            }

            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setIcon(R.drawable.a_res_0x7f08028d);
            builder.setTitle(title);
            builder.setMessage(message);

            // Only type 3 gets DowngradeStoreListener; every other type gets
            // DowngradeUpgradeListener. Both listeners start UpgradeHelper's upgrade activity and
            // then dismiss.
            if (downgradeType == 3) {
                builder.setPositiveButton(R.string.H_res_0x7f11038c, new DowngradeStoreListener());
            } else {
                builder.setPositiveButton(R.string.M_res_0x7f11059f, new DowngradeUpgradeListener());
            }

            // Saving 0 through LicenseManager clears the stored downgrade type before the dialog
            // closes.
            builder.setNeutralButton(R.string.q_res_0x7f1101e7, new DowngradeResetListener());

            return builder.create();
        }

        public class DowngradeStoreListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                Intent intent = new Intent(activity, UpgradeHelper.getUpgradeActivityClass());
                // The activity is started only while the fragment is attached, but the dialog is
                // dismissed either way.
                if (activity != null) {
                    activity.startActivity(intent);
                }
                dismiss();
            }
        }

        public class DowngradeUpgradeListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                Intent intent = new Intent(activity, UpgradeHelper.getUpgradeActivityClass());
                if (activity != null) {
                    activity.startActivity(intent);
                }
                dismiss();
            }
        }

        public class DowngradeResetListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reset is written before dismiss, so the saved type is already 0 when the
                // dialog closes.
                LicenseManager.getInstance(getContext()).saveDowngradeType(0);
                dismiss();
            }
        }
    }

    public static abstract class AbstractInfoDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setMessage(R.string.f_res_0x7f11017e);
            // A null listener lets the positive button close the dialog without calling the hook.
            builder.setPositiveButton(R.string.got_it, null);
            builder.setNeutralButton(R.string.c_res_0x7f1100f1, new InfoDialogOkListener());
            return builder.create();
        }

        public abstract void onInfoConfirmed();

        /**
         * This override only calls super. Unlike the other abstract dialogs, dismissing this one
         * never calls onInfoConfirmed; only the neutral button does.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        public class InfoDialogOkListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onInfoConfirmed();
            }
        }
    }

    public static abstract class AbstractExpiredDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.p_res_0x7f1101dd);
            builder.setMessage(R.string.m_res_0x7f110188);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        public abstract void onExpiredConfirmed();

        /**
         * Super runs first, then onExpiredConfirmed, on every dismissal, whether it comes from the
         * button or some other path.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            onExpiredConfirmed();
        }
    }

    public static abstract class AbstractUnusableDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.o_res_0x7f1101d7);
            builder.setMessage(R.string.w_res_0x7f1102da);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        public abstract void onUnusableConfirmed();

        /**
         * Same as the expired dialog: onUnusableConfirmed runs after super on every dismissal.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            onUnusableConfirmed();
        }
    }

    public static abstract class AbstractTrialEndedDialog extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.n_res_0x7f1101d4);
            builder.setMessage(R.string.g_res_0x7f110181);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        public abstract void onTrialEndedConfirmed();

        /**
         * onTrialEndedConfirmed runs after super on every dismissal, including from the
         * null-listener button.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            onTrialEndedConfirmed();
        }
    }
}
