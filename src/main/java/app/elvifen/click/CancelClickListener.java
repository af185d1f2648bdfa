package app.elvifen.click;

import android.content.DialogInterface;

import com.lorririx.boost.elvifen.ui.activity.ScanElviFenActivity;

/**
 * Forwards any button click to ConfirmToggleDialogFragment.onConfirmClicked, passing the dialog
 * and the button index unchanged.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final ScanElviFenActivity.ConfirmToggleDialogFragment owner;

    public CancelClickListener(ScanElviFenActivity.ConfirmToggleDialogFragment confirmToggleDialogFragment) {
        this.owner = confirmToggleDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.onConfirmClicked(dialogInterface, i);
    }
}
