/*
 * Contract for managing single clips: removing, showing detail, editing text, the empty state, and
 * hiding the suggestion or dialog. It extends the presenter interface.
 */
package app.clipboard.ui.contract;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * 剪贴板内容管理接口
 */
public interface ClipManageView extends MvpPresenter {
    void removeClip(ClipContent clip);

    void showEmptyState();

    void showClipDetail(ClipContent clip);

    void updateClipText(ClipContent clip, String text);

    void hideSuggest();

    void dismissDialog();
}
