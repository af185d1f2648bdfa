package app.iap.view;

import android.content.Context;

import app.core.mvp.view.BaseView;
import app.iap.entity.ItemData;

import java.util.List;

public interface ProductListView extends BaseView {
    Context getContext();

    void showEmpty();

    void showItems(List<ItemData> list);

    void onItemClicked(ItemData productItem);
}
