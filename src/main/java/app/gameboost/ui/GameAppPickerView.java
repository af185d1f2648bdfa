/*
 * Contract for picking games: it supplies a Context and displays the list of game apps.
 */
package app.gameboost.ui;

import android.content.Context;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

import app.core.mvp.view.BaseView;

public interface GameAppPickerView extends BaseView {

    Context getContext();

    void showAppList(List<GameApp> gameApps);

}
