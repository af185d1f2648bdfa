package app.gameboost.ui;

import android.content.Context;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

import app.core.mvp.view.BaseView;

/**
 * Boost screen: a loading state around delivery of the apps to boost.
 */
public interface GameBoostView extends BaseView {

    void showAppsRemoved();

    void showLoading();

    Context getContext();

    void showBoostList(List<GameApp> gameApps);
}
