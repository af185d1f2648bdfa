package app.iap.view;

import app.core.ui.mvp.view.MvpView;
import app.iap.entity.ItemData;

public interface PriceView extends MvpView {
    void showPrice(ItemData productItem);
}
