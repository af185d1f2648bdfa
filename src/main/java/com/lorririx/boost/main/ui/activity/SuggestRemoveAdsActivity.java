/*
 * Shows a promotional upgrade screen that offers the first product the presenter delivers, with
 * its price and any free trial, and closes itself when a purchase succeeds or the user dismisses
 * it. initViews wires the close and try buttons. showProductList later stores the product, and
 * onTryButtonClick hands it to the presenter. Creating the screen clears the preference that asks
 * for it to be shown.
 */
package com.lorririx.boost.main.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import app.boost.config.AppPrefs;
import app.core.ThLogger;
import app.iap.model.LicenseProduct;
import app.iap.model.SubscriptionInfo;
import app.license.upgrade.period.PeriodTexts;

import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

public class SuggestRemoveAdsActivity extends LicenseUpgradeActivity {

    public static final ThLogger LOG = ThLogger.forClass(SuggestRemoveAdsActivity.class);
    public TextView priceTextView;
    public FlashButton tryButton;

    /**
     * Stays null until showProductList receives a non-empty list. onTryButtonClick treats null as
     * "no product loaded" and sends the user to the full upgrade screen instead.
     */
    public LicenseProduct licenseProduct = null;

    @Override
    public int getLayoutResId() {
        return com.superstorm.cleanmaster.R.layout.activity_suggest_remove_ads;
    }

    @Override
    public LicenseUpgradePresenter.SaleType getSaleType() {
        return LicenseUpgradePresenter.SaleType.PROMOTION;
    }

    @Override
    public String getSourceName() {
        return "SuggestRemoveAds";
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(com.superstorm.cleanmaster.R.id.tv_desc)).setText(Html.fromHtml(getString(com.superstorm.cleanmaster.R.string.desc_start_free_trial)));
        tryButton = findViewById(com.superstorm.cleanmaster.R.id.btn_try);
        findViewById(com.superstorm.cleanmaster.R.id.iv_close).setOnClickListener(this::onCloseClick);
        tryButton.setFlashEnabled(true);
        tryButton.setOnClickListener(this::onTryButtonClick);
        priceTextView = findViewById(com.superstorm.cleanmaster.R.id.e_res_0x7f0904e7);
    }

    @Override
    public void showProductList(List<LicenseProduct> licenseProducts, int filter) {
        if (licenseProducts != null && !licenseProducts.isEmpty()) {
            // Only the first entry is offered. Any further products in the list are ignored.
            licenseProduct = licenseProducts.get(0);
            if (licenseProduct != null && licenseProduct.isPriceAvailable()) {
                LicenseProduct.PriceInfo info = licenseProduct.getPriceInfo();
                Currency c = Currency.getInstance(info.currencyCode);
                SubscriptionInfo subInfo = licenseProduct.getSubscriptionInfo();
                DecimalFormat df = new DecimalFormat("0.00");
                // Currency's string form is its ISO code and the pattern forces two decimals. For
                // example, code "USD" and price 4.5 give "USD4.50".
                String price = c + df.format(info.price);
                String period = PeriodTexts.formatPeriodTitle(this, subInfo, price);
                priceTextView.setText(getString(com.superstorm.cleanmaster.R.string.I_res_0x7f110404, period));
                int trailDays = licenseProduct.getTrialDays();
                // The button gets its two-line trial label only when the trial length is positive.
                // Otherwise it keeps the text it already has.
                if (trailDays > 0) {
                    String primaryText = getString(com.superstorm.cleanmaster.R.string.d_res_0x7f110102, trailDays);
                    String secondaryText = getString(com.superstorm.cleanmaster.R.string.btn_price_trail, PeriodTexts.formatPeriodSummary(this, subInfo, price));
                    String content = primaryText + "\n" + secondaryText;
                    tryButton.setText(content);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(tryButton.getText().toString());
                    // The boolean makes the sizes density-independent. With a 12-character primary
                    // line and 30 characters in total, characters 0–12 are drawn at 18dp and bold.
                    ssb.setSpan(new android.text.style.AbsoluteSizeSpan(18, true), 0, primaryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Characters 12–30 are drawn at 10dp. This range starts at the newline, so the
                    // line break and the price summary share the small size.
                    ssb.setSpan(new android.text.style.AbsoluteSizeSpan(10, true), primaryText.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), 0, primaryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tryButton.setText(ssb);
                }
            } else {
                // Used when the first product is null or has no price available yet.
                tryButton.setText(com.superstorm.cleanmaster.R.string.try_now);
            }
        }
    }

    @Override
    public void onPurchaseSuccess() {
        LOG.trace("==> showAsProLicenseUpgradedMode");
        finish();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showProgress() {
        LOG.trace("==> showLicenseUpgraded");
        finish();
    }

    @Override
    public void showRestoreError(String message) {
        LOG.trace("==> showLoadingIabPrice");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this screen closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    public void onTryButtonClick(View view) {
        if (null == licenseProduct) {
            getContext();
            // With no product loaded, this opens the full upgrade screen under the same source
            // name and then closes the promotion.
            FCLicenseUpgradeActivity.start(this, getSourceName());
            finish();
        } else getPresenter().showLicenseStatus(licenseProduct);
    }

    public void onCloseClick(View view) {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning the flag off once the screen is created keeps it from being requested again.
        AppPrefs.setShouldShowSuggestRemoveAds(this, false);
    }
}
