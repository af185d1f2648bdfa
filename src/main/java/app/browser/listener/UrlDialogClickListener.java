/*
 * Dialog button listener that keeps a URL and a name from construction and passes both, with the
 * dialog and the pressed button index, to onSaveClick of the SaveDownloadDialogFragment it holds.
 */
package app.browser.listener;

import android.content.DialogInterface;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class UrlDialogClickListener implements DialogInterface.OnClickListener {

    public final WebBrowserActivity.SaveDownloadDialogFragment fragment;

    /**
     * Passed unchanged to onSaveClick as its first argument, ahead of name.
     */
    public final String url;

    public final String name;

    public UrlDialogClickListener(WebBrowserActivity.SaveDownloadDialogFragment saveDownloadDialogFragment, String url, String name) {
        this.fragment = saveDownloadDialogFragment;
        this.url = url;
        this.name = name;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onSaveClick(this.url, this.name, dialogInterface, which);
    }
}
