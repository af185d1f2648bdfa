/*
 * Forwards a dialog button click, with its dialog and which-button value unchanged, to the
 * ConfirmDeleteDialog's onConfirmDelete.
 */
package app.duplicate.listener;

import android.content.DialogInterface;

import com.lorririx.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DuplicateFilesMainActivity.ConfirmDeleteDialog listener;

    public DialogClickListener(DuplicateFilesMainActivity.ConfirmDeleteDialog listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onConfirmDelete(dialog, which);
    }
}
