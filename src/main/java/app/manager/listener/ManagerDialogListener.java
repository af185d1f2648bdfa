/*
 * Forwards every button click of the dialog it is attached to, with the dialog interface and
 * button id unchanged, to the wrapped BackupConfirmDialog's onBackupConfirmed.
 */
package app.manager.listener;

import android.content.DialogInterface;

import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;

public final class ManagerDialogListener implements android.content.DialogInterface.OnClickListener {

    public final AppManagerActivity.BackupConfirmDialog owner;

    public ManagerDialogListener(AppManagerActivity.BackupConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.onBackupConfirmed(dialogInterface, which);
    }
}
