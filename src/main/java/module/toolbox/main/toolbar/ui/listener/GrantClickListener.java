package module.toolbox.main.toolbar.ui.listener;

import android.view.View;

import com.lorririx.boost.toolbar.ui.activity.ToolbarSettingActivity;

/**
 * "Grant" button of the suggest-grant dialog: asks for notification access.
 */
public class GrantClickListener implements View.OnClickListener {
    public final ToolbarSettingActivity.SuggestGrantPermissionDialogFragment fragment;

    public GrantClickListener(ToolbarSettingActivity.SuggestGrantPermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onGrantClick(view);
    }
}
