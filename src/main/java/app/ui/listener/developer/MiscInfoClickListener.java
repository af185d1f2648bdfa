/*
 * Forwards a view click to the update-version-code fragment's onPositiveClick. It passes the edit
 * text and AlertDialog captured at construction, letting the handler read the entered text and act
 * on the dialog when the click arrives.
 */
package app.ui.listener.developer;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lorririx.boost.main.ui.activity.developer.MiscInfoDebugActivity;

public final class MiscInfoClickListener implements View.OnClickListener {
    public final MiscInfoDebugActivity.UpdateVersionCodeDialogFragment host;
    public final MaterialEditText input;
    public final AlertDialog dialog;

    public MiscInfoClickListener(MiscInfoDebugActivity.UpdateVersionCodeDialogFragment host, MaterialEditText input, AlertDialog dialog) {
        this.host = host;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        host.onPositiveClick(input, dialog, view);
    }
}
