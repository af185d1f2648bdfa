/*
 * When the dialog is shown, passes the captured AlertDialog and edit text, plus the shown
 * DialogInterface, to the update-version-code fragment's onShowDialog. onShow runs once the dialog
 * is displayed, when an AlertDialog's buttons can be fetched with getButton.
 */
package app.ui.listener.developer;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lorririx.boost.main.ui.activity.developer.MiscInfoDebugActivity;

public final class MiscInfoShowListener implements DialogInterface.OnShowListener {
    public final MiscInfoDebugActivity.UpdateVersionCodeDialogFragment host;
    public final AlertDialog dialog;
    public final MaterialEditText input;

    public MiscInfoShowListener(MiscInfoDebugActivity.UpdateVersionCodeDialogFragment host, AlertDialog dialog, MaterialEditText input) {
        this.host = host;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        host.onShowDialog(dialog, input, dialogInterface);
    }
}
