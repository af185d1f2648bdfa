/*
 * Dialog button handler that passes every click, with the dialog and the which-button code, to the
 * owning ConfirmToggleDialogFragment's onConfirmClicked; it makes no choice itself.
 */
package app.bigfiles.click;

import android.content.DialogInterface;

import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final ScanBigFilesActivity.ConfirmToggleDialogFragment owner;

    public CancelClickListener(ScanBigFilesActivity.ConfirmToggleDialogFragment confirmToggleDialogFragment) {
        this.owner = confirmToggleDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.onConfirmClicked(dialogInterface, which);
    }
}
