package lib.shared.base.market.view.model;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * Presenter contract of the screens that bind no presenter (the init-engine screen).
 */
public interface MarketViewModel extends MvpPresenter {
}
