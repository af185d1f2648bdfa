/*
 * Dialog click listener that passes every click, together with the dialog and the clicked button
 * index, to setResultOk on the dialog fragment given at construction, where the button is handled.
 */
package app.emptyfolder.ui.dialog;

import android.content.DialogInterface;

import com.lorririx.boost.emptyfolder.ui.activity.sd.HowToEnableDocumentUIActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final HowToEnableDocumentUIActivity.EnableExplorerForMiuiDialogFragment listener;

    public DialogClickListener(HowToEnableDocumentUIActivity.EnableExplorerForMiuiDialogFragment enableExplorerForMiuiDialogFragment) {
        listener = enableExplorerForMiuiDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        listener.setResultOk(dialogInterface, which);
    }
}
