/*
 * Maps runtime permission names to display labels, icons and bit flags. It also builds a
 * non-cancelable GuideDialog that asks the user to grant denied permissions in system settings.
 * createPermissionDialog checks the permissions and passes the result to buildPermissionDialog.
 * That method derives a module tag from the activity's class name, logs a stat event with the
 * combined flags, and attaches a PermissionDialogListener. The listener logs the user's choice by
 * first permission and module. On confirm it opens the app's permission settings; on cancel it can
 * finish the activity.
 */
package app.permission.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorririx.boost.imgcompress.othermodel.AthenaUtil;
import com.lorririx.boost.imgcompress.othermodel.StatEvents;
import com.lorririx.boost.imgcompress.widget.GuideDialog;
import com.superstorm.cleanmaster.R;

import java.util.HashMap;

/**
 * 权限相关Helper
 */
public class PermissionHelper {

    /**
     * Flags are distinct bits (1, 2, 4, 8), so OR-ing several keeps each permission recoverable;
     * DEFAULT_FLAG (0) adds nothing. These fields are mutable statics.
     */
    public static int STORAGE_FLAG = 1;
    public static int PHONE_FLAG = 2;
    public static int SMS_FLAG = 4;
    public static int CONTACTS_FLAG = 8;
    public static int DEFAULT_FLAG = 0;

    /**
     * Unknown permissions return an empty string. Both storage permissions share one label. Phone
     * state, call phone and both call-log permissions share the phone label. Location and
     * Bluetooth return fixed English text instead of resources. A null permission throws, because
     * a switch on a null String throws NullPointerException.
     */
    public static String getPermissionLabel(String permission, Context context) {
        switch (permission) {
            case "android.permission.READ_PHONE_STATE":
                return context.getResources().getString(R.string.permission_phone_state);
            case "android.permission.READ_SMS":
                return context.getResources().getString(R.string.permission_message_state);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getResources().getString(R.string.permission_external_storage);
            case Manifest.permission.READ_CONTACTS:
                return context.getResources().getString(R.string.permission_contacts);
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "Location";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "Location";
            case Manifest.permission.CALL_PHONE:
                return context.getResources().getString(R.string.permission_phone_state);
            case "android.permission.WRITE_CALL_LOG":
                return context.getResources().getString(R.string.permission_phone_state);
            case "android.permission.READ_CALL_LOG":
                return context.getResources().getString(R.string.permission_phone_state);
            case "android.permission.BLUETOOTH_CONNECT":
                return "Bluetooth";
        }
        return "";
    }

    /**
     * Unlike the label lookup, every unlisted permission, location included, falls back to the
     * storage icon, so the result is never null.
     */
    public static Integer getPermissionIcon(String permission) {
        Integer permissionIcon;
        switch (permission) {
            case "android.permission.READ_PHONE_STATE":
                permissionIcon = R.drawable.guide_permission_phone;
                break;
            case "android.permission.READ_SMS":
                permissionIcon = R.drawable.guide_permission_sms;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionIcon = R.drawable.guide_permission_storage;
                break;
            case Manifest.permission.READ_CONTACTS:
                permissionIcon = R.drawable.guide_permission_contact;
                break;
            case Manifest.permission.CALL_PHONE:
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.READ_CALL_LOG":
                permissionIcon = R.drawable.guide_permission_phone;
                break;
            default:
                permissionIcon = R.drawable.guide_permission_storage;
        }
        return permissionIcon;
    }

    /**
     * Passes finish as true, so pressing cancel in this dialog also finishes the activity.
     */
    public static Dialog createPermissionDialog(String message, String[] permissions, Activity activity) {
        HashMap<String, Integer> permissionStates = PermissionUtils.checkPermissions(permissions, activity);
        return buildPermissionDialog(message, permissionStates, permissions, activity, true);
    }

    /**
     * Activity names are compared ignoring case for Clean, Scavenger, AdvancedClean and FileMove,
     * but exactly for the other three. An unmatched name leaves modle empty, which suppresses the
     * remind logs in the listener. The dialog is returned unshown, so the caller must show it.
     */
    public static Dialog buildPermissionDialog(String message, HashMap<String, Integer> instance, String[] permissionNames, Activity mContext, boolean finish) {
        String modle = "";
        String name = mContext.getClass().getSimpleName();
        if (name.equalsIgnoreCase("CleanActivity")) {
            modle = "Clean";
        } else if (name.equalsIgnoreCase("ScavengerActivity")) {
            modle = "qdf";
        } else if (name.equalsIgnoreCase("AdvancedCleanActivity")) {
            modle = "DeepClean";
        } else if (mContext.getClass().getSimpleName().equals("NewTrafficMainActivity")) {
            modle = "DM";
        } else if (mContext.getClass().getSimpleName().equals("WifiProtectorMainActivity")) {
            modle = "WifiManager";
        } else if (mContext.getClass().getSimpleName().equals("HarassmentInterceptActivity")) {
            modle = "AntiSpam";
        } else if (name.equalsIgnoreCase("FileMoveActivity")) {
            modle = "FileMove";
        }
        // The flags are logged as a decimal string. For READ_SMS plus READ_CONTACTS the value is 2
        // | 4 | 8 = 14, because counting starts from PHONE_FLAG.
        AthenaUtil.logAction(StatEvents.normalAgainRequest, "" + getPermissionFlags(permissionNames));
        String permission = "";
        // Only the first permission drives the listener's branches. A null or empty array leaves
        // an empty string, so no branch matches.
        if (permissionNames != null && permissionNames.length > 0) {
            permission = permissionNames[0];
        }
        GuideDialog dialog = new GuideDialog(mContext, message);
        // With cancel disabled, back press cannot close the dialog, and the user must pick one of
        // its two buttons.
        dialog.setCancelable(false);
        dialog.setButtonListener(
                new PermissionDialogListener(finish, mContext, permission, modle, dialog, permissionNames, instance));
        return dialog;
    }

    /**
     * Tries the "com.android.setting.ACTION_GET_PERMISSION_DETAILS" screen first, with the package
     * name as an extra. If no activity handles it, the same intent is switched to the standard app
     * details screen for this package. Only ActivityNotFoundException is caught; any other launch
     * exception reaches the caller. The "packagename" extra stays on the fallback intent.
     */
    public static void openAppPermissionSettings(final Activity mContext, HashMap<String, Integer> instance, int code) {
        // 首先尝试启动权限详情界面
        Intent getPermission = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
        getPermission.putExtra("packagename", mContext.getPackageName());
        try {
            mContext.getClass().getSimpleName().equalsIgnoreCase("ScavengerActivity");
            mContext.startActivityForResult(getPermission, code);
        } catch (ActivityNotFoundException ex) {
            AppLogger.logWarning(mContext.getPackageName(), "No app can handle com.android.setting.ACTION_GET_PERMISSION_DETAILS");
            getPermission.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Uri.fromParts builds "package:<name>", which the app details screen uses to pick the
            // app.
            getPermission.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            try {
                mContext.startActivityForResult(getPermission, code);
                if (mContext.getClass().getSimpleName().equalsIgnoreCase("ScavengerActivity")) {
                    return;
                }
            } catch (ActivityNotFoundException ex2) {
                AppLogger.logWarning(mContext.getPackageName(), "No app can handle com.android.setting.APPLICATION_DETAILS_SETTINGS");
            }
        }
    }

    /**
     * Holds everything captured when the dialog was built, so the callbacks need no further
     * lookups. permission is the first requested name and selects which remind log fires; an empty
     * modle turns those logs off.
     */
    public static class PermissionDialogListener implements GuideDialog.ButtonListener {
        public final GuideDialog dialog;
        public final String permission;
        public final String[] permissions;
        public final HashMap extras;
        public final boolean finish;
        public final Activity mContext;
        public final String modle;

        public PermissionDialogListener(boolean finish, Activity mContext, String permission, String modle, GuideDialog dialog, String[] permissions, HashMap instance) {
            this.finish = finish;
            this.mContext = mContext;
            this.permission = permission;
            this.modle = modle;
            this.dialog = dialog;
            this.permissions = permissions;
            this.extras = instance;
        }

        @Override
        public void onConfirm() {
            AppLogger.logDebug(" PermissionDialog", "PermissionDialog Setting", new Object[0]);
            // Branches are checked in this order: storage, phone state, coarse location, contacts,
            // call phone. Fine location, SMS and the call-log permissions match none of them. The
            // storage branch logs storageJunkAgainClick even when modle is empty.
            if (!TextUtils.isEmpty(permission) && (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                AthenaUtil.logAction(StatEvents.storageJunkAgainClick, null);
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindSure("storage", modle);
                    AppLogger.logVerbose(" reminder 存储弹窗", "点击去设置", new Object[0]);
                }
            } else if (!TextUtils.isEmpty(permission) && (permission.equals(Manifest.permission.READ_PHONE_STATE))) {
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindSure("phone", modle);
                    AppLogger.logVerbose(" reminder phone弹窗", "点击去设置", new Object[0]);
                }
            } else if (!TextUtils.isEmpty(permission) && permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindSure("location", modle);
                    AppLogger.logVerbose(" reminder location弹窗", "点击去设置", new Object[0]);
                }
            } else if (!TextUtils.isEmpty(permission) && permission.equals(Manifest.permission.READ_CONTACTS)) {
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindSure("cantact", modle);
                    AppLogger.logVerbose(" reminder cantact弹窗", "点击去设置", new Object[0]);
                }
            } else if (!TextUtils.isEmpty(permission) && permission.equals(Manifest.permission.CALL_PHONE)) {
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindSure("call", modle);
                    AppLogger.logVerbose(" reminder call弹窗", "点击去设置", new Object[0]);
                }
            }
            // The dialog closes before settings open. Request code 0 returns the result to the
            // activity's onActivityResult with that code. normalAgainSetting is logged whether or
            // not a settings screen was found.
            dialog.dismiss();
            openAppPermissionSettings(mContext, extras, 0);
            AthenaUtil.logAction(StatEvents.normalAgainSetting, null);
        }

        @Override
        public void onCancel() {
            AppLogger.logDebug(" PermissionDialog", "PermissionDialog cancle", new Object[0]);
            // finish() only schedules the activity's end, so the logging and dismissal below still
            // run.
            if (finish) {
                mContext.finish();
            }
            if (!TextUtils.isEmpty(permission) && (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                // Cancel logs the same storageJunkAgainClick event as confirm. This chain has no
                // READ_PHONE_STATE branch, so cancelling a phone-state request logs no remind
                // event.
                AthenaUtil.logAction(StatEvents.storageJunkAgainClick, null);
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindCancel("storage", modle);
                    AppLogger.logVerbose(" reminder storage弹窗", "点击取消", new Object[0]);
                }
            } else if (!TextUtils.isEmpty(permission) && (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindCancel("location", modle);
                    AppLogger.logVerbose(" reminder location弹窗", "点击取消", new Object[0]);
                }
            } else if (!TextUtils.isEmpty(permission) && permission.equals(Manifest.permission.READ_CONTACTS)) {
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindCancel("cantact", modle);
                    AppLogger.logVerbose(" reminder cantact弹窗", "点击取消", new Object[0]);
                }
            } else if (!TextUtils.isEmpty(permission) && permission.equals(Manifest.permission.CALL_PHONE)) {
                if (!TextUtils.isEmpty(modle)) {
                    PermissionCheckUtil.logRemindCancel("call", modle);
                    AppLogger.logVerbose(" reminder call弹窗", "点击取消", new Object[0]);
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Starts from PHONE_FLAG, so bit 2 is always set. A null array returns 2, and
     * {WRITE_EXTERNAL_STORAGE, READ_CONTACTS} gives 2 | 1 | 8 = 11. A null element throws in
     * getPermissionFlag's switch.
     */
    public static int getPermissionFlags(String[] permissions) {
        int permissionFlags = PHONE_FLAG;
        if (null == permissions) {
            return permissionFlags;
        }
        for (String permission : permissions) {
            permissionFlags = permissionFlags | getPermissionFlag(permission);
        }
        return permissionFlags;
    }

    /**
     * Unlisted permissions, location and Bluetooth included, map to 0 and leave an OR-ed total
     * unchanged. Phone state, call phone and both call-log permissions all share PHONE_FLAG.
     */
    public static int getPermissionFlag(String permission) {
        switch (permission) {
            case "android.permission.READ_PHONE_STATE":
                return PHONE_FLAG;
            case "android.permission.READ_SMS":
                return SMS_FLAG;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return STORAGE_FLAG;
            case Manifest.permission.READ_CONTACTS:
                return CONTACTS_FLAG;
            case Manifest.permission.CALL_PHONE:
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.READ_CALL_LOG":
                return PHONE_FLAG;
            default:
                return DEFAULT_FLAG;
        }
    }
}
