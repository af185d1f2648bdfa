package app.iap.view;

import app.core.ui.mvp.view.MvpView;
import app.iap.entity.ItemData;

public interface ProductView extends MvpView {
    void showProduct(ItemData productItem);
}
