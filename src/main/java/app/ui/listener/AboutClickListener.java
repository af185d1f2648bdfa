/*
 * Forwards a view click to the About activity handler's onPasswordConfirm. It passes along the
 * edit text and dialog captured at construction, so the handler can read the input and act on the
 * dialog when the click arrives.
 */
package app.ui.listener;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lorririx.boost.main.ui.activity.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final AboutActivity.AboutActivityHandler host;
    public final MaterialEditText input;
    public final AlertDialog dialog;

    public AboutClickListener(AboutActivity.AboutActivityHandler host, MaterialEditText input, AlertDialog dialog) {
        this.host = host;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        host.onPasswordConfirm(input, dialog, view);
    }
}
