/*
 * Forwards a view click to the fake-region dialog fragment's onConfirmRegion, passing only the
 * clicked view. The fragment supplies any other state itself.
 */
package app.ui.listener.developer;

import android.view.View;

import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;

public final class DeveloperClickListener implements View.OnClickListener {
    public final DeveloperActivity.FakeRegionDialogFragment handler;

    public DeveloperClickListener(DeveloperActivity.FakeRegionDialogFragment handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        handler.onConfirmRegion(view);
    }
}
