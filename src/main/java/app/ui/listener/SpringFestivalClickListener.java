/*
 * Forwards a dialog click to the Spring Festival exit-discount dialog's onConfirmExit, passing its
 * DialogInterface and the which-button or list-item index.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.main.ui.activity.SpringFestivalSaleActivity;

public final class SpringFestivalClickListener implements DialogInterface.OnClickListener {
    public final SpringFestivalSaleActivity.ExitDiscountDialog handler;

    public SpringFestivalClickListener(SpringFestivalSaleActivity.ExitDiscountDialog handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        handler.onConfirmExit(dialogInterface, i);
    }
}
