/*
 * Forwards a dialog button click, with its dialog and which-button value, to the ViewFileDialog's
 * openFile.
 */
package app.duplicate.listener;

import android.content.DialogInterface;

import com.lorririx.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final DuplicateFilesMainActivity.ViewFileDialog listener;

    public ConfirmDialogListener(DuplicateFilesMainActivity.ViewFileDialog listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.openFile(dialog, which);
    }
}
