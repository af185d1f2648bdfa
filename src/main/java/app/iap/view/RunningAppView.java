package app.iap.view;

import com.lorririx.boost.phoneboost.model.RunningApp;

import app.core.mvp.base.MvpView;

import java.util.Collection;

public interface RunningAppView extends MvpView {
    void showRunningApps(Collection<RunningApp> collection);
}
