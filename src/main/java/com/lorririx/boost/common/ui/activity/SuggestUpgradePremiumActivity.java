/*
 * Promotional upgrade screen built on LicenseUpgradeActivity's presenter flow. initViews binds the
 * description, try button and close button. showProductList keeps the first product and fills the
 * price line and, when the product has a trial, a two-line styled try button. The try button
 * either hands that product to the presenter or, when none has arrived, opens
 * FCLicenseUpgradeActivity and closes. Opening and closing animations are suppressed, and creating
 * the screen turns off the suggest-remove-ads preference.
 */
package com.lorririx.boost.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.boost.main.ui.activity.FCLicenseUpgradeActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

import app.boost.config.AppPrefs;
import app.core.ThLogger;
import app.iap.model.LicenseProduct;
import app.iap.model.SubscriptionInfo;
import app.license.upgrade.period.PeriodTexts;

public class SuggestUpgradePremiumActivity extends LicenseUpgradeActivity {
    public static final ThLogger LOG = ThLogger.forClass(SuggestUpgradePremiumActivity.class);
    public TextView priceView;
    public FlashButton tryButton;
    public LicenseProduct licenseProduct = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, SuggestUpgradePremiumActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; only
        // an Activity can override its transition.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void showRestoreError(String errorMessage) {
        LOG.trace("==> showLoadingIabPrice");
    }

    @Override
    public void showProgress() {
        LOG.trace("==> showLicenseUpgraded");
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void initViews() {
        TextView descriptionView = findViewById(R.id.tv_desc);
        descriptionView.setText(Html.fromHtml(getString(R.string.desc_start_premium_features)));
        tryButton = findViewById(R.id.btn_try);
        ImageView closeBtn = findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(v);
            }
        });

        tryButton.setFlashEnabled(true);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTryClicked(v);
            }
        });
        priceView = findViewById(R.id.e_res_0x7f0904e7);
    }


    @Override
    public LicenseUpgradePresenter.SaleType getSaleType() {
        return LicenseUpgradePresenter.SaleType.PROMOTION;

    }


    @Override
    public void finish(){
        // Calling overridePendingTransition(0, 0) right after finish suppresses the exit
        // animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void onTryClicked(View view) {
        // licenseProduct stays null until showProductList receives a non-empty list, so a tap
        // before prices load goes to the full upgrade screen with this source name.
        if (licenseProduct == null) {
            FCLicenseUpgradeActivity.start(this, getSourceName());
            finish();
            return;
        }
        getPresenter().showLicenseStatus(licenseProduct);
    }

    public void onCloseClicked(View view) {
        finish();
    }

    @Override
    public void showProductList(List<LicenseProduct> products, int preTrialDays) {
        // An empty or null list leaves the previous product and the button text untouched.
        if (products == null || products.isEmpty()) {
            return;
        }
        licenseProduct = products.get(0);
        // Without a price only the button text changes; priceView keeps its layout text.
        if (licenseProduct == null || !licenseProduct.isPriceAvailable()) {
            tryButton.setText(R.string.try_now);
        } else {
            LicenseProduct.PriceInfo price = licenseProduct.getPriceInfo();
            Currency currency = Currency.getInstance(price.currencyCode);
            SubscriptionInfo subscriptionInfo = licenseProduct.getSubscriptionInfo();
            // Currency's toString gives the ISO code, so a price of 4.9 in USD formats as USD4.90
            // under the 0.00 pattern.
            DecimalFormat df = new DecimalFormat("0.00");
            priceView.setText(getString(
                    R.string.I_res_0x7f110404,
                    PeriodTexts.formatPeriodTitle(this, subscriptionInfo, currency + df.format(price.price))
            ));
            // When trialDays is zero or less, the button keeps its existing text and only the
            // price line is updated.
            int trialDays = licenseProduct.getTrialDays();

            if (trialDays > 0) {
                String topTryButtonText = getString(
                        R.string.d_res_0x7f110102,
                        trialDays
                );
                String s = getString(
                        R.string.btn_price_trail,
                        PeriodTexts.formatPeriodSummary(this, subscriptionInfo, currency + df.format(price.price))
                );
                // The lines are joined with a newline so the spans below can split them by the top
                // line's length.
                String tryButtonText = topTryButtonText + "\n" + s;
                tryButton.setText(tryButtonText);
                // Example: a 12-character top line gets 18 dip bold over [0,12), and the rest,
                // starting with the newline, gets 10 dip up to the full length. Sizes are in dip
                // because the second AbsoluteSizeSpan argument is true.
                SpannableStringBuilder original = new SpannableStringBuilder(tryButton.getText().toString());
                SpannableStringBuilder builder = original;
                // set top line text size
                builder.setSpan(new AbsoluteSizeSpan(18, true), 0, topTryButtonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // set bottom line text size
                builder.setSpan(new AbsoluteSizeSpan(10, true), topTryButtonText.length(), tryButtonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // set top line text bold
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, topTryButtonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tryButton.setText(builder);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Suppresses the enter animation before the base onCreate runs.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Cleared on every creation, including recreation after configuration changes.
        AppPrefs.setShouldShowSuggestRemoveAds(this, false);
    }

    @Override
    public void onPurchaseSuccess() {
        LOG.trace("==> showAsProLicenseUpgradedMode");
        // A successful purchase closes the promotion.
        finish();
    }

    @Override
    public String getSourceName() {
        // Forwarded to FCLicenseUpgradeActivity when no product has loaded.
        return "SuggestUpgradePremium";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_suggest_upgrade_premium;
    }
}
