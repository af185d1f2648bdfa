/*
 * View contract for the clip list screen, covering refreshing the list, showing a group of clips
 * and messages.
 */
package app.clipboard.ui.contract;

import android.content.Context;

import app.clipboard.model.ClipContentGroup;
import common.kit.core.ui.mvp.view.ContextMvpView;

/**
 * 剪贴板内容展示接口
 */
public interface ClipListView extends ContextMvpView {
    void refreshList();

    void showGroup(ClipContentGroup group);

    void showMessage(String message);

    Context getContext();
}
