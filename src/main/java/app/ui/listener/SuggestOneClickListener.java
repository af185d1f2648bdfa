/*
 * Forwards a dialog click to the one-time-offer exit dialog's onConfirmExit, passing its
 * DialogInterface and the which-button or list-item index. The listener holds no other state.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.main.ui.activity.SuggestOneSaleActivity;

public final class SuggestOneClickListener implements DialogInterface.OnClickListener {
    public final SuggestOneSaleActivity.ExitOneTimeOfferDialog handler;

    public SuggestOneClickListener(SuggestOneSaleActivity.ExitOneTimeOfferDialog handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        handler.onConfirmExit(dialogInterface, i);
    }
}
