/*
 * Drives a red dot and the title colours of a RedDotView from preferences and EventBus events.
 * onStart applies the default colour scheme, decides the red dot from GameSettings and then
 * registers with the EventBus; onStop unregisters, so the three handlers only fire between the two
 * calls. Install events show the dot and remove events hide it, both only when AppPrefs allows the
 * new-game indicator. Colour events repaint the title.
 */
package com.lorririx.boost.main.ui.presenter;

import android.content.Context;

import app.gameboost.settings.GameSettings;
import app.boost.marker.BoostMarkerA;
import app.boost.marker.BoostMarkerB;
import app.advanced.view.RedDotView;
import app.boost.config.AppPrefs;
import app.boost.config.MemoryColorManager;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvancedPresenter extends BasePresenter<RedDotView> {
    static {
        ThLogger.forClass(AdvancedPresenter.class);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view can be changed directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGameInstallEvent(BoostMarkerA event) {
        RedDotView view = getView();
        if (view != null) {
            Context context = view.getContext();
            if (AppPrefs.shouldCheckToShowIndicatorForNewGames(context)) {
                view.setRedDotVisible(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGameRemoveEvent(BoostMarkerB event) {
        RedDotView view = getView();
        if (view != null) {
            Context context = view.getContext();
            if (AppPrefs.shouldCheckToShowIndicatorForNewGames(context)) {
                view.setRedDotVisible(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(MemoryColorManager.MemoryColorEvent event) {
        RedDotView view = getView();
        if (view != null) {
            view.setTitleInfo(event.colors);
        }
    }

    @Override
    public void onStart() {
        RedDotView view = getView();
        if (view != null) {
            Context context = view.getContext();
            // A null scheme leaves the title as it was until a MemoryColorEvent arrives.
            MemoryColorManager.ColorScheme scheme = MemoryColorManager.getInstance(context).getDefaultColors(context);
            if (scheme != null) {
                view.setTitleInfo(scheme);
            }

            // && binds tighter than ||, so the dot shows when the remind flag is set, or when game
            // boost was never opened but games were already initialised.
            if (GameSettings.shouldRemindNewGames(context) || !GameSettings.hasOpenedGameBoost(context) && GameSettings.hasInitGames(context)) {
                view.setRedDotVisible(true);
            } else {
                view.setRedDotVisible(false);
            }

            // EventBus throws if the same subscriber registers twice, and onStart can run again
            // while still registered.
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
