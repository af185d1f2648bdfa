/*
 * Holds no state, so a single shared INSTANCE is used. Each click is handed to
 * FakeRegionDialogFragment's static doNothing with the dialog and button index.
 */
package app.ui.listener.developer;

import android.content.DialogInterface;

import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;

public final class DeveloperDialogOkListener implements DialogInterface.OnClickListener {
    public static final DeveloperDialogOkListener INSTANCE = new DeveloperDialogOkListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DeveloperActivity.FakeRegionDialogFragment.doNothing(dialogInterface, i);
    }
}
