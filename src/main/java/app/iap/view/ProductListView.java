/*
 * Declares the view callbacks for a list of AppItems: a loading state, showing the items and
 * handling clicks.
 */
package app.iap.view;

import android.content.Context;

import app.core.mvp.view.BaseView;
import app.boost.apps.model.AppItem;

import java.util.List;

public interface ProductListView extends BaseView {
    Context getContext();

    void showLoading();

    void showItems(List<AppItem> list);

    void onItemClicked(AppItem productItem);
}
