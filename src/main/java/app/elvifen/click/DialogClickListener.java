package app.elvifen.click;

import android.content.DialogInterface;

import com.lorririx.boost.elvifen.ui.activity.ScanElviFenActivity;

/**
 * Forwards a dialog button click to the owning fragment's onConfirmClicked, passing the dialog and
 * the button index unchanged.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final ScanElviFenActivity.ConfirmDeleteDialogFragment owner;

    public DialogClickListener(ScanElviFenActivity.ConfirmDeleteDialogFragment confirmDeleteDialogFragment) {
        this.owner = confirmDeleteDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.onConfirmClicked(dialogInterface, i);
    }
}
