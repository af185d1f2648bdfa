/*
 * On a dialog click, hands the random-number fragment's saveRandomNumber the NumberPicker captured
 * at construction, plus the dialog and button index. This lets the picker's value be read at the
 * moment of the click.
 */
package app.ui.listener.developer;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;

public final class DeveloperPickerListener implements DialogInterface.OnClickListener {
    public final DeveloperActivity.RandomNumberDialogFragment host;
    public final NumberPicker picker;

    public DeveloperPickerListener(DeveloperActivity.RandomNumberDialogFragment host, NumberPicker picker) {
        this.host = host;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        host.saveRandomNumber(picker, dialogInterface, i);
    }
}
