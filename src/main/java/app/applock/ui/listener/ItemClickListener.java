/*
 * Forwards a view click to GrantFloatWindowDialog.onContinueClick with the clicked view, holding
 * no state beyond that dialog.
 */
package app.applock.ui.listener;

import android.view.View;

import com.lorririx.boost.applock.ui.activity.AppLockMainActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final AppLockMainActivity.GrantFloatWindowDialog handler;

    public ItemClickListener(AppLockMainActivity.GrantFloatWindowDialog handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        handler.onContinueClick(v);
    }
}
