package app.iap.view;

import com.lorririx.boost.phoneboost.model.RunningApp;

import app.core.ui.mvp.view.MvpView;

import java.util.Collection;

public interface RunningAppView extends MvpView {
    void showRunningApps(Collection<RunningApp> collection);
}
