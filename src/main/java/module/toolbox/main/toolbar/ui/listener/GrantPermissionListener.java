package module.toolbox.main.toolbar.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.toolbar.ui.activity.ToolbarSettingActivity;

/**
 * Positive button of the confirm-turn-off dialog: asks for notification access.
 */
public class GrantPermissionListener implements DialogInterface.OnClickListener {
    public final ToolbarSettingActivity.ConfirmDisableNotificationDialogFragment fragment;

    public GrantPermissionListener(ToolbarSettingActivity.ConfirmDisableNotificationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onGrantPermissionClick(dialog, which);
    }
}
