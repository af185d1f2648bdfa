/*
 * Forwards a click to the suggestion dialog fragment's manage handler along with the clicked view,
 * holding the fragment so the handler can be bound as a plain OnClickListener.
 */
package app.clipboard.ui.suggest;

import android.view.View;

import com.lorririx.boost.clipboardmanager.ui.activity.SuggestManageClipboardDialogActivity;

public final class SuggestManageClickListener implements View.OnClickListener {
    public final SuggestManageClipboardDialogActivity.SuggestManageDialogFragment presenter;

    public SuggestManageClickListener(SuggestManageClipboardDialogActivity.SuggestManageDialogFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.onManageClicked(view);
    }
}
