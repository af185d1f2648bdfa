/*
 * Shows a one-time offer page on top of LicenseUpgradeActivity, using the first product the base
 * class supplies as a period title, a period summary and a discount label. The try button passes
 * that product to the presenter or, when none is loaded, opens the regular upgrade screen instead.
 * The back key is ignored, and the close icon opens a confirm dialog whose give-up button can
 * finish the page. Opening and closing both run without transition animations. Each creation of
 * the page stores false through setShudShowSuggestOneOffSale.
 */
package com.lorririx.boost.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

import app.boost.config.AppPrefs;
import app.core.ThLogger;
import app.ui.dialog.BaseDialogFragment;
import app.foreground.AppUtils;
import app.ui.listener.SuggestOneClickListener;
import app.iap.model.LicenseProduct;
import app.iap.model.SubscriptionInfo;
import app.license.upgrade.period.PeriodTexts;

public class SuggestOneSaleActivity extends LicenseUpgradeActivity {
    public static final ThLogger logger = ThLogger.forClass(SuggestOneSaleActivity.class);
    public TextView priceView;
    public TextView originalPriceView;
    public TextView discountView;
    public LicenseProduct selectedProduct = null;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_suggest_one_sale;
    }

    @Override
    public void initViews() {
        discountView = findViewById(R.id.tv_discount);
        FlashButton btnTry = findViewById(R.id.btn_try);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCloseClick(view);
            }
        });
        btnTry.setFlashEnabled(true);
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onTryClick(view);
            }
        });
        // Views are looked up here, before showProductList fills them.
        originalPriceView = findViewById(R.id.e_res_0x7f0904e7);
        priceView = findViewById(R.id.h_res_0x7f09054c);
    }

    @Override
    public void showRestoreError(String iabSkuProId) {
        logger.trace("==> showLoadingIabPrice");
    }

    @Override
    public void showProductList(List<LicenseProduct> products, int selectPosition) {
        if (products != null) {
            if (!products.isEmpty()) {
                // Always takes the first product; selectPosition is not read.
                selectedProduct = products.get(0);
                if (selectedProduct != null) {
                    LicenseProduct.PriceInfo priceInfo = selectedProduct.getPriceInfo();
                    Currency currency = Currency.getInstance(priceInfo.currencyCode);
                    SubscriptionInfo subscriptionInfo = selectedProduct.getSubscriptionInfo();
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // currency is added through Currency.toString, which gives the ISO code, so
                    // "USD" and "9.99" make "USD9.99". PeriodTexts then wraps that text in period
                    // wording.
                    originalPriceView.setText(getString(R.string.I_res_0x7f110404,
                            PeriodTexts.formatPeriodTitle(this, subscriptionInfo, currency + decimalFormat.format(priceInfo.price))
                    ));
                    priceView.setText(PeriodTexts.formatPeriodSummary(this, subscriptionInfo, currency + decimalFormat.format(priceInfo.price)));
                    double discount = selectedProduct.getDiscount();
                    // 根据折扣配置, 显示折扣
                    if (selectedProduct.hasDiscount()) {
                        discountView.setText(String.format("%s%%", -(int) (discount * 100)));
                    } else {
                        discountView.setText(String.format("%s%%", -20));
                    }
                }
            }
        }
    }

    @Override
    public void showProgress() {
        logger.trace("==> showLicenseUpgraded");
        finish();
    }

    @Override
    public void onPurchaseSuccess() {
        logger.trace("==> showAsProLicenseUpgradedMode");
        finish();
    }

    /**
     * Tells the shared presenter that this page is the one-off sale.
     */
    @Override
    public LicenseUpgradePresenter.SaleType getSaleType() {
        return LicenseUpgradePresenter.SaleType.ONE_OFF_SALE;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onBackPressed() {
        // 禁止掉返回键
    }

    @Override
    public void finish() {
        super.finish();
        // 去掉这个页面的切换效果
        overridePendingTransition(0, 0);

    }

    public void onTryClick(View v) {
        // With no product loaded yet, opens the regular upgrade screen tagged with this page's
        // source name and closes this one.
        if (selectedProduct == null) {
            FCLicenseUpgradeActivity.start(this, getSourceName());
            finish();
            return;
        }
        getPresenter().showLicenseStatus(selectedProduct);
    }

    /**
     * Besides buying, this is the only way out of the page, since back is ignored.
     */
    public void onCloseClick(View v) {
        ExitOneTimeOfferDialog.newInstance().showDialog(this, "ConfirmExitOneTimeOfferDialogFragment");
    }

    @Override
    public String getSourceName() {
        return "SuggestOneSale";
    }

    public static class ExitOneTimeOfferDialog extends BaseDialogFragment<SuggestOneSaleActivity> {

        public static ExitOneTimeOfferDialog newInstance() {
            return new ExitOneTimeOfferDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.dialog_title_exit_one_time_offer);
            builder.setMessage(R.string.dialog_msg_exit_one_time_offer);
            // Not now has no listener, so it only dismisses the dialog.
            builder.setPositiveButton(R.string.not_now, null);
            builder.setNeutralButton(R.string.give_up, new SuggestOneClickListener(this));
            return builder.create();
        }

        public void onConfirmExit(DialogInterface dialog, int i) {
            // Finishes the host, which closes without animation through the finish override.
            getHostActivity().finish();
        }

        @Override
        public void onStart() {
            super.onStart();

            // Buttons exist only once super.onStart has shown the dialog, so the neutral button is
            // recoloured gray here; a detached fragment skips this.
            Context context = getContext();
            if (context != null) {
                AlertDialog alertDialog = (AlertDialog) getDialog();

                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the page opens with no transition animation, to match
        // the finish override.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(getWindow(), Color.WHITE);
        // Stored on every creation, whatever route opened the page.
        AppPrefs.setShudShowSuggestOneOffSale(this, false);
    }
}
