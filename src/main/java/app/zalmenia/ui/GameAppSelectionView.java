package app.zalmenia.ui;

import com.lorririx.boost.zalmenia.model.GameApp;

import java.util.Set;

import lib.common.core.ui.mvp.presenter.BasePresenter;

/**
 * Callbacks for showing the current selection set and for selecting every app.
 */
public interface GameAppSelectionView extends BasePresenter {

    void showSelected(Set<GameApp> gameApps);

    void onSelectAll();
}
