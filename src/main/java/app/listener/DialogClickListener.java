/*
 * Passes a dialog button click, including the which index that identifies the button, straight to
 * the host's onExitConfirmed, so the host decides what each button does.
 */
package app.listener;

import android.content.DialogInterface;

import com.lorririx.boost.antivirus.ui.activity.AntivirusMainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final AntivirusMainActivity.ConfirmExitDialog host;

    public DialogClickListener(AntivirusMainActivity.ConfirmExitDialog activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        host.onExitConfirmed(dialogInterface, which);
    }

}
