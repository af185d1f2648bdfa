/*
 * Dialog button handler that forwards each click, with the dialog and the which-button code
 * unchanged, to the owning FileInfoDialogFragment's onViewClicked; it keeps no other state.
 */
package app.bigfiles.click;

import android.content.DialogInterface;

import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final ScanBigFilesActivity.FileInfoDialogFragment owner;

    public DeleteClickListener(ScanBigFilesActivity.FileInfoDialogFragment fileInfoDialogFragment) {
        this.owner = fileInfoDialogFragment;
    }


    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.onViewClicked(dialogInterface, which);
    }
}
