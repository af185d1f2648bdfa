package module.toolbox.main.toolbar.ui.listener;

import android.view.View;

import com.lorririx.boost.toolbar.ui.activity.ToolbarSettingActivity;

/**
 * "Turn off" button of the suggest-grant dialog: runs the disable flow.
 */
public class TurnOffClickListener implements View.OnClickListener {
    public final ToolbarSettingActivity.SuggestGrantPermissionDialogFragment fragment;

    public TurnOffClickListener(ToolbarSettingActivity.SuggestGrantPermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTurnOffClick(view);
    }
}
