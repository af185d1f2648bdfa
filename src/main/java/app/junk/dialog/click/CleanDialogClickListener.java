/*
 * Forwards a click on any view it is set on to the given dialog fragment's onCloseClick, passing
 * the clicked view along.
 */
package app.junk.dialog.click;

import android.view.View;

import com.lorririx.boost.junkclean.ui.activity.CleanCommonDialogActivity;

public final class CleanDialogClickListener implements View.OnClickListener {
    public final CleanCommonDialogActivity.CommonDialogFragment fragment;

    public CleanDialogClickListener(CleanCommonDialogActivity.CommonDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onCloseClick(view);
    }
}
