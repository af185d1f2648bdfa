/*
 * Forwards a click to the exit-reminder fragment's onTryClick, together with the index fixed at
 * construction.
 */
package app.ui.listener;

import android.view.View;

import com.lorririx.boost.main.ui.activity.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity.ExitReminderDialogFragment host;
    /**
     * Each listener carries exactly one index, so distinct indices need distinct instances.
     */
    public final int index;

    public MainClickListener(MainActivity.ExitReminderDialogFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        host.onTryClick(index, view);
    }
}
