/*
 * Dialog button listener that hands each click, with the dialog and the button index, to
 * onExitClick of the ExitConfirmDialogFragment it was built with.
 */
package app.browser.listener;

import android.content.DialogInterface;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final WebBrowserActivity.ExitConfirmDialogFragment fragment;

    public DialogClickListener(WebBrowserActivity.ExitConfirmDialogFragment exitConfirmDialogFragment) {
        this.fragment = exitConfirmDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onExitClick(dialogInterface, which);
    }
}
