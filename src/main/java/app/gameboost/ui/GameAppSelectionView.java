/*
 * Callbacks that show which game apps are selected and handle a select-all request.
 */
package app.gameboost.ui;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.Set;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface GameAppSelectionView extends MvpPresenter {

    void showSelected(Set<GameApp> gameApps);

    void onSelectAll();
}
