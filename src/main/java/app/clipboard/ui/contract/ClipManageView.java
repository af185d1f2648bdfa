package app.clipboard.ui.contract;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

import app.core.ui.mvp.view.MvpView;

/**
 * 剪贴板内容管理接口
 */
public interface ClipManageView extends MvpView {
    void removeClip(ClipContent clip);

    void showEmptyState();

    void showClipDetail(ClipContent clip);

    void updateClipText(ClipContent clip, String text);

    void hideSuggest();

    void dismissDialog();
}
