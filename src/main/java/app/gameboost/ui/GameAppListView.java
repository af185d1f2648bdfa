package app.gameboost.ui;

import android.content.Context;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

import app.core.mvp.view.BaseView;

/**
 * Screen that lists game apps, shows a loading bar, or opens one app's detail.
 */
public interface GameAppListView extends BaseView {

    Context getContext();

    void showApps(List<GameApp> gameApps);

    void showLoading();

    void showAppDetail(GameApp gameApp);
}
