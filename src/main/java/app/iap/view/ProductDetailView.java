/*
 * Declares the view callbacks for a screen that lists AppItems, removes them and shows a refresh
 * state.
 */
package app.iap.view;

import android.content.Context;

import app.core.mvp.view.BaseView;
import app.boost.apps.model.AppItem;

import java.util.List;

public interface ProductDetailView extends BaseView {
    Context getContext();

    void onItemRemoved(AppItem productItem);

    void showItemList(List<AppItem> list);

    void showRefreshing();
}
