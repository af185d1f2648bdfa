/*
 * Shows a dialog that cannot be cancelled, explaining how to make the SD card writable. It uses a
 * guide image chosen by ROM vendor and API level, and a message that includes the app name. The
 * host activity only displays this dialog: onCreate adds it on a fresh start, and every dismissal
 * goes on to finishHost.
 */
package com.lorririx.boost.emptyfolder.ui.activity.sd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import app.ui.dialog.BaseDialogFragment;
import app.rom.detect.EmuiRom;
import app.rom.detect.OppoRom;
import app.rom.detect.SamsungDevice;

public class HowToEnableDocumentApiPermissionActivity extends EFCBaseWithProfileIdActivity {

    public static class RequestSdcardPermissionDialogFragment extends BaseDialogFragment {
        /**
         * The checks run in this order: EMUI, then Oppo, then any non-Samsung device, then
         * Samsung. A device detected as EMUI therefore never reaches the later branches. Within
         * each branch, the newer API check comes first. Example: a Samsung device on API 23 fails
         * the N check and gets the Samsung v6_0 image, while a plain device on API 24 gets the
         * v7_0 image.
         */
        public final int getGuideImageRes() {
            if (EmuiRom.isEmui()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return R.drawable.img_sdcard_grant_permission_emui_v5_en;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return R.drawable.img_sdcard_grant_permission_emui_v4_en;
                }
                return R.drawable.img_sdcard_grant_permission_emui_v3_en;
            } else if (OppoRom.hasOppoVersion()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return R.drawable.img_sdcard_grant_permission_oppo_v3_1_en;
                }
                return R.drawable.img_sdcard_grant_permission_oppo_v3_0_en;
            } else if (!SamsungDevice.isSamsung()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return R.drawable.img_sdcard_grant_permission_v7_0_en;
                }
                return R.drawable.img_sdcard_grant_permission_en;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return R.drawable.img_sdcard_grant_permission_samsung_v7_0_en;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return R.drawable.img_sdcard_grant_permission_samsung_v6_0_en;
                }
                return R.drawable.img_sdcard_grant_permission_samsung_en;
            }
        }

        public static RequestSdcardPermissionDialogFragment newInstance() {
            RequestSdcardPermissionDialogFragment requestSdcardPermissionDialogFragment = new RequestSdcardPermissionDialogFragment();
            requestSdcardPermissionDialogFragment.setArguments(new Bundle());
            // Cancelable is turned off twice, on the fragment here and on the dialog in
            // onCreateDialog.
            requestSdcardPermissionDialogFragment.setCancelable(false);
            return requestSdcardPermissionDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            AlertBuilder alertBuilder = new AlertBuilder(getActivity());
            alertBuilder.setTitle(R.string.dialog_title_make_sdcard_writable);
            // The positive button is given no listener of its own.
            alertBuilder.setPositiveButton(getString(R.string.got_it), null);
            View inflate = View.inflate(getActivity(), R.layout.dialog_grant_sdcard_write_permission, null);
            ((ImageView) inflate.findViewById(R.id.iv_image)).setImageResource(getGuideImageRes());
            ((TextView) inflate.findViewById(R.id.V)).setText(getString(R.string.msg_request_sdcard_permission, new Object[]{getString(R.string.app_name)}));
            alertBuilder.setCustomView(inflate);
            Dialog create = alertBuilder.create();
            // Matches the fragment-level setCancelable(false) from newInstance.
            create.setCancelable(false);
            return create;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            // Runs on every dismissal, including the one after pressing the got-it button.
            finishHost();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only on a fresh start. When the activity is recreated with saved state, the fragment
        // manager restores the existing dialog, so showing it again would add a second copy.
        if (bundle == null) {
            RequestSdcardPermissionDialogFragment.newInstance().show(getSupportFragmentManager(), "RequestSdcardPermissionDialogFragment");
        }
    }
}
