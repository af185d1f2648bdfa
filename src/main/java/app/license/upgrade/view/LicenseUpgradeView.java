/*
 * Screen contract for the upgrade flow. It covers the product list with a preselected index,
 * purchase, restore and trial dialogs and their errors, progress and loading indicators, success
 * callbacks and closing the screen. It also exposes a Context.
 */
package app.license.upgrade.view;

import android.content.Context;

import java.util.List;

import app.iap.model.LicenseProduct;

import app.core.mvp.view.BaseView;

public interface LicenseUpgradeView extends BaseView {
    /**
     * selectPosition is an index into groupLicenseProducts.
     */
    void showProductList(List<LicenseProduct> groupLicenseProducts, int selectPosition);

    void showUpgradeSuccess();

    void showToast(String text);

    void onRestoreSuccess();

    Context getContext();

    void finishView();

    void showSubscriptionPage();

    void showProgress();

    void hideLoading();

    void showPurchaseDialog();

    void showPurchaseError(String message);

    void showRestoreDialog();

    void showRestoreError(String message);

    void dismissProgress();

    void showTrialDialog();

    void showLicenseError(String message);

    void showLoading();

    void onPurchaseSuccess();
}
