package module.toolbox.main.toolbar.ui.listener;

import android.view.View;

import com.lorririx.boost.toolbar.ui.activity.ToolbarSettingActivity;

/**
 * "Still use" button of the suggest-grant dialog: keeps the toolbar.
 */
public class StillUseClickListener implements View.OnClickListener {
    public final ToolbarSettingActivity.SuggestGrantPermissionDialogFragment fragment;

    public StillUseClickListener(ToolbarSettingActivity.SuggestGrantPermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onStillUseClick(view);
    }
}
