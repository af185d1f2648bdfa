package app.zalmenia.ui;

import com.lorririx.boost.zalmenia.model.GameApp;

import lib.common.core.ui.mvp.presenter.BasePresenter;

/**
 * Callbacks for refreshing the list and reacting to a newly added game app.
 */
public interface GameAppActionView extends BasePresenter {

    void refresh();

    void onAppAdded(GameApp gameApp);
}
