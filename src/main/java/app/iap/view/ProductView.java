/*
 * Declares a presenter contract with one callback that shows a single AppItem.
 */
package app.iap.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.boost.apps.model.AppItem;

public interface ProductView extends MvpPresenter {
    void showProduct(AppItem productItem);
}
