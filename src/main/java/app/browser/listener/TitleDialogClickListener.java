/*
 * Dialog button listener that forwards the dialog and the pressed button index to onSkipClick of
 * the CreateShortcutDialogFragment given at construction.
 */
package app.browser.listener;

import android.content.DialogInterface;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class TitleDialogClickListener implements DialogInterface.OnClickListener {

    public final WebBrowserActivity.CreateShortcutDialogFragment fragment;

    public TitleDialogClickListener(WebBrowserActivity.CreateShortcutDialogFragment createShortcutDialogFragment) {
        this.fragment = createShortcutDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onSkipClick(dialogInterface, which);
    }
}
