/*
 * Keeps a TitleView title bar in the memory colour scheme. onStart applies the default scheme and
 * then registers with the EventBus; the handler repaints on each MemoryColorEvent until onStop
 * unregisters.
 */
package com.lorririx.boost.main.ui.presenter;

import app.advanced.view.TitleView;
import app.boost.config.MemoryColorManager;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorePresenter extends BasePresenter<TitleView> {
    static {
        ThLogger.forClass(MorePresenter.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(MemoryColorManager.MemoryColorEvent event) {
        TitleView view = getView();
        if (view != null) {
            view.setTitleBarInfo(event.colors);
        }
    }

    @Override
    public void onStart() {
        TitleView view = getView();
        if (view != null) {
            MemoryColorManager.ColorScheme scheme = MemoryColorManager.getInstance(view.getContext()).getDefaultColors(view.getContext());
            // A null scheme leaves the title bar unchanged until an event arrives.
            if (scheme != null) {
                view.setTitleBarInfo(scheme);
            }
            // Guards against a second register, which EventBus rejects, when onStart runs again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }
}
