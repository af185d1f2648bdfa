/*
 * Dialog button listener that forwards the dialog and the pressed button index to onCreateClick of
 * the CreateShortcutDialogFragment given at construction.
 */
package app.browser.listener;

import android.content.DialogInterface;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Receives every click for the whole life of the listener.
     */
    public final WebBrowserActivity.CreateShortcutDialogFragment fragment;

    public CancelDialogClickListener(WebBrowserActivity.CreateShortcutDialogFragment createShortcutDialogFragment) {
        this.fragment = createShortcutDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onCreateClick(dialogInterface, which);
    }
}
