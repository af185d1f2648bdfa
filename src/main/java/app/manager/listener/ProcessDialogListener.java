/*
 * Forwards every button click of the dialog it is attached to, with the dialog interface and
 * button id unchanged, to the wrapped UninstallConfirmDialog's onUninstallConfirmed.
 */
package app.manager.listener;

import android.content.DialogInterface;

import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;

public final class ProcessDialogListener implements android.content.DialogInterface.OnClickListener {

    public final AppManagerActivity.UninstallConfirmDialog owner;

    public ProcessDialogListener(AppManagerActivity.UninstallConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.onUninstallConfirmed(dialogInterface, which);
    }
}
