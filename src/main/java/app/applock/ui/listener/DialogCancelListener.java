/*
 * Forwards a dialog button press to GrantUsageAccessDialog.onNegativeClick, passing the dialog and
 * button index through unchanged.
 */
package app.applock.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.applock.ui.activity.AppLockMainActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final AppLockMainActivity.GrantUsageAccessDialog handler;

    public DialogCancelListener(AppLockMainActivity.GrantUsageAccessDialog handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.onNegativeClick(dialog, which);
    }
}
