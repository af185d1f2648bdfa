/*
 * Lets progress dialog fragments look up their callback by tag in a public map, and ask
 * TaskRegistry whether the task under that tag is still running.
 */
package com.welvelix.common.ui.activity;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import async.task.TaskRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 为进度DialogFragment提供回调的Activity基类
 */
public abstract class WithProgressDialogActivity extends BaseActivity implements ProgressDialogFragment.ListenerProvider {

    public Map<String, ProgressDialogFragment.ProgressCallback> progressDialogs = new HashMap<>();

    @Override
    public ProgressDialogFragment.ProgressCallback findListener(String tag) {
        // Returns null for any tag with no entry in the map.
        return progressDialogs.get(tag);
    }

    @Override
    public boolean checkTag(String tag) {
        return TaskRegistry.getInstance().isTaskRunning(tag);
    }
}
