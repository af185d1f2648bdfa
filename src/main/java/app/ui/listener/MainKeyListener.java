/*
 * Forwards a dialog key event to the exit-reminder fragment's onDialogKey, along with a view
 * captured at construction.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.lorririx.boost.main.ui.activity.MainActivity;

public final class MainKeyListener implements DialogInterface.OnKeyListener {
    public final MainActivity.ExitReminderDialogFragment host;
    public final View view;

    public MainKeyListener(MainActivity.ExitReminderDialogFragment host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // The handler's result is returned to the dialog, where true marks the key with code i as
        // handled.
        return host.onDialogKey(view, dialogInterface, i, keyEvent);
    }
}
