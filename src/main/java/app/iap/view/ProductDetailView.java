package app.iap.view;

import android.content.Context;

import app.core.mvp.view.BaseView;
import app.iap.entity.ItemData;

import java.util.List;

public interface ProductDetailView extends BaseView {
    Context getContext();

    void onItemRemoved(ItemData productItem);

    void showItemList(List<ItemData> list);

    void showRefreshing();
}
