/*
 * Forwards a dialog click to the launch-count fragment's onOptionSelected, passing its
 * DialogInterface and the which-button or list-item index. The fragment is the only state the
 * listener holds.
 */
package app.ui.listener.developer;

import android.content.DialogInterface;

import com.lorririx.boost.main.ui.activity.developer.MiscInfoDebugActivity;

public final class MiscInfoDialogClickListener implements DialogInterface.OnClickListener {
    public final MiscInfoDebugActivity.LaunchCountDialogFragment handler;

    public MiscInfoDialogClickListener(MiscInfoDebugActivity.LaunchCountDialogFragment handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        handler.onOptionSelected(dialogInterface, i);
    }
}
