/*
 * Callbacks to refresh the game list and receive a newly added game.
 */
package app.gameboost.ui;

import com.lorririx.boost.gameboost.model.GameApp;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface GameAppActionView extends MvpPresenter {

    void refresh();

    void onAppAdded(GameApp gameApp);
}
