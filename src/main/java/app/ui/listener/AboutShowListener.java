/*
 * When the dialog is shown, passes the captured dialog and edit text, plus the shown
 * DialogInterface, to the handler's bindPositiveButton. onShow runs once the dialog is displayed,
 * when an AlertDialog's buttons can be fetched with getButton.
 */
package app.ui.listener;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lorririx.boost.main.ui.activity.AboutActivity;

public final class AboutShowListener implements DialogInterface.OnShowListener {
    public final AboutActivity.AboutActivityHandler host;
    public final AlertDialog dialog;
    public final MaterialEditText input;

    public AboutShowListener(AboutActivity.AboutActivityHandler host, AlertDialog dialog, MaterialEditText input) {
        this.host = host;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        host.bindPositiveButton(dialog, input, dialogInterface);
    }
}
