/*
 * Dialog button handler that hands every click, with the dialog and the which-button code, to the
 * owning ConfirmDeleteDialogFragment's onConfirmClicked; it makes no choice itself.
 */
package app.bigfiles.click;

import android.content.DialogInterface;

import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final ScanBigFilesActivity.ConfirmDeleteDialogFragment owner;

    public DialogClickListener(ScanBigFilesActivity.ConfirmDeleteDialogFragment confirmDeleteDialogFragment) {
        this.owner = confirmDeleteDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.onConfirmClicked(dialogInterface, which);
    }
}
