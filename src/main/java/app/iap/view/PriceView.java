/*
 * Declares a presenter contract for showing an AppItem's price.
 */
package app.iap.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.boost.apps.model.AppItem;

public interface PriceView extends MvpPresenter {
    void showPrice(AppItem productItem);
}
