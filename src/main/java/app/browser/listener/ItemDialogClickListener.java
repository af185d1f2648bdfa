/*
 * Dialog button listener that carries a bookmark id and passes it, with the dialog and the pressed
 * button index, to onDeleteClick of the DeleteBookmarkDialogFragment it holds.
 */
package app.browser.listener;

import android.content.DialogInterface;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class ItemDialogClickListener implements DialogInterface.OnClickListener {

    public final WebBrowserActivity.DeleteBookmarkDialogFragment fragment;

    /**
     * Fixed at construction, so every click passes on this same id.
     */
    public final long bookmarkId;

    public ItemDialogClickListener(WebBrowserActivity.DeleteBookmarkDialogFragment deleteBookmarkDialogFragment, long bookmarkId) {
        this.fragment = deleteBookmarkDialogFragment;
        this.bookmarkId = bookmarkId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onDeleteClick(this.bookmarkId, dialogInterface, which);
    }
}
