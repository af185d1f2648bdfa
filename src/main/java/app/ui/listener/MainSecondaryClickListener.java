/*
 * Forwards a click to the exit-reminder fragment's onExitClick with the index captured at
 * construction. It mirrors MainClickListener but calls onExitClick instead of onTryClick.
 */
package app.ui.listener;

import android.view.View;

import com.lorririx.boost.main.ui.activity.MainActivity;

public final class MainSecondaryClickListener implements View.OnClickListener {
    public final MainActivity.ExitReminderDialogFragment host;
    public final int index;

    public MainSecondaryClickListener(MainActivity.ExitReminderDialogFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        host.onExitClick(index, view);
    }
}
