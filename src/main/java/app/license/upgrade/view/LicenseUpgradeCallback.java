/*
 * Presenter-facing view contract for the license upgrade flow. It shows a LicenseProduct, reports
 * a purchase result by sale type and promotion flag, and forwards activity results.
 */
package app.license.upgrade.view;

import android.content.Intent;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.iap.model.LicenseProduct;

import common.core.base.ui.mvp.presenter.BasePresenterView;

public interface LicenseUpgradeCallback extends BasePresenterView {
    void showLicenseStatus(LicenseProduct licenseProduct);

    void showPurchaseResult(LicenseUpgradePresenter.SaleType saleType, boolean isPromoted);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
