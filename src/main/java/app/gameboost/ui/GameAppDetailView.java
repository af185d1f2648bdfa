/*
 * Detail-screen callbacks for removing a game app and starting its boost.
 */
package app.gameboost.ui;

import com.lorririx.boost.gameboost.model.GameApp;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface GameAppDetailView extends MvpPresenter {

    void onAppRemoved(GameApp gameApp);

    void onBoostStart();

}
