package module.toolbox.main.toolbar.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.toolbar.ui.activity.ToolbarSettingActivity;

/**
 * Neutral button of the confirm-turn-off dialog: turns the toolbar off.
 */
public class ConfirmTurnOffListener implements DialogInterface.OnClickListener {
    public final ToolbarSettingActivity.ConfirmDisableNotificationDialogFragment fragment;

    public ConfirmTurnOffListener(ToolbarSettingActivity.ConfirmDisableNotificationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onConfirmTurnOff(dialog, which);
    }
}
