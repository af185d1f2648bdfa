package app.iap.view;

import app.core.mvp.base.MvpView;
import app.iap.entity.ItemData;

public interface ProductView extends MvpView {
    void showProduct(ItemData productItem);
}
