/*
 * Forwards a dialog click to the install-time fragment's onInstallTimeSelected, passing its
 * DialogInterface and the which-button or list-item index. The fragment receives that index to
 * interpret.
 */
package app.ui.listener.developer;

import android.content.DialogInterface;

import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;

public final class DeveloperDialogClickListener implements DialogInterface.OnClickListener {
    public final DeveloperActivity.InstallTimeDialogFragment handler;

    public DeveloperDialogClickListener(DeveloperActivity.InstallTimeDialogFragment handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        handler.onInstallTimeSelected(dialogInterface, i);
    }
}
