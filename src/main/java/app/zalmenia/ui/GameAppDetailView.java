package app.zalmenia.ui;

import com.lorririx.boost.zalmenia.model.GameApp;

import lib.common.core.ui.mvp.presenter.BasePresenter;

/**
 * Callbacks for one app's detail: the app's removal and the start of a boost.
 */
public interface GameAppDetailView extends BasePresenter {

    void onAppRemoved(GameApp gameApp);

    void onBoostStart();

}
