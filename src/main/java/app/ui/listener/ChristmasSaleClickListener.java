/*
 * Forwards a dialog click to the exit-discount fragment's onExitConfirmed, passing its
 * DialogInterface and the which-button or list-item index. The listener holds no state beyond that
 * fragment.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.main.ui.activity.ChristmasSaleActivity;

public final class ChristmasSaleClickListener implements DialogInterface.OnClickListener {
    public final ChristmasSaleActivity.ExitDiscountDialogFragment handler;

    public ChristmasSaleClickListener(ChristmasSaleActivity.ExitDiscountDialogFragment handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        handler.onExitConfirmed(dialogInterface, i);
    }
}
