/*
 * Shows a single-page sale on top of LicenseUpgradeActivity. The base class supplies products
 * through showProductList, and this class shows the selected product's price as a monthly figure,
 * a struck-through pre-discount price and a discount label taken from a remote config percentage.
 * The try button hands the selected product to the presenter, or opens the regular upgrade screen
 * when no product has arrived. Back and close both go through a confirm dialog whose give-up
 * button can end the page. Opening the page other than from a notification records the current day
 * of the year in AppPrefs.
 */
package com.lorririx.boost.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;

import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.ui.dialog.BaseDialogFragment;
import app.foreground.AppUtils;
import app.ui.listener.SpringFestivalClickListener;
import app.iap.model.LicenseProduct;
import app.iap.model.SubscriptionInfo;

public class SpringFestivalSaleActivity extends LicenseUpgradeActivity {
    public static final ThLogger logger = ThLogger.forClass(SpringFestivalSaleActivity.class);
    public LicenseProduct selectedProduct = null;

    public TextView priceView;
    public TextView originalPriceView;
    public TextView unitView;
    public TextView discountView;

    /**
     * Static entry point; the boolean travels as an extra so onCreate can tell a notification
     * launch from other launches.
     */
    public static void start(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, SpringFestivalSaleActivity.class);
        intent.putExtra("intent_key_jump_from_notification", fromNotification);
        // A non-Activity context, such as a service or receiver, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(getWindow(), 0xFFE54C34);
        Intent intent = getIntent();
        if (intent != null) {
            // Only launches that are not from a notification record the day; a missing extra
            // counts as not from a notification.
            if (!intent.getBooleanExtra("intent_key_jump_from_notification", false)) {
                AppPrefs.setShowSpringFestivalSaleYear(this, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            }
        }
    }

    @Override
    public void initViews() {
        priceView = findViewById(R.id.h_res_0x7f09054c);
        unitView = findViewById(R.id.tv_unit);
        discountView = findViewById(R.id.tv_discount);
        originalPriceView = findViewById(R.id.f_res_0x7f090541);
        // setFlags here replaces the paint's other flags with strike-through alone;
        // showProductList sets it again by OR-ing it into the existing flags.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        FrameLayout flHotFlag = findViewById(R.id.fl_hot_flag);
        // Right-to-left layouts get a mirrored background for the hot flag.
        if (AppUtils.isRtl(this)) {
            flHotFlag.setBackgroundResource(R.drawable.img_bg_hot_dark_red_rtl);
        } else {
            flHotFlag.setBackgroundResource(R.drawable.img_bg_hot_dark_red);
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCloseClick(view);
            }
        });
        FlashButton btnTry = findViewById(R.id.btn_try);
        btnTry.setFlashEnabled(true);
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onTryClick(view);
            }
        });
    }

    @Override
    public void showRestoreError(String iabSkuProId) {
        logger.trace("==> showLoadingIabPrice");
    }

    @Override
    public void showProductList(List<LicenseProduct> products, int selectPosition) {
        if (products != null) {
            if (!products.isEmpty()) {
                // selectPosition must be a valid index into products; the chosen product is kept
                // for onTryClick.
                selectedProduct = products.get(selectPosition);
                LicenseProduct.PriceInfo priceInfo = selectedProduct.getPriceInfo();
                // The currency code gives the symbol placed before each price, and every price is
                // formatted with two decimals.
                Currency currency = Currency.getInstance(priceInfo.currencyCode);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                originalPriceView.getPaint().setFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                SubscriptionInfo subscriptionInfo = selectedProduct.getSubscriptionInfo();
                // Subscriptions show a per-month unit; one-off purchases hide the unit view.
                if (subscriptionInfo != null) {
                    unitView.setText(getString(R.string.text_each_month));
                } else {
                    unitView.setVisibility(View.GONE);
                }
                // Lifetime and non-subscription products show the full price; all others show it
                // converted to a monthly amount.
                if (subscriptionInfo == null || subscriptionInfo.periodType == SubscriptionInfo.PeriodType.LIFETIME) {
                    priceView.setText(currency.getSymbol() + decimalFormat.format(priceInfo.price));
                } else {
                    priceView.setText(currency.getSymbol() + decimalFormat.format(calculateMonthlyPrice(subscriptionInfo, priceInfo.price)));
                }
                // Remote config gives a string such as "25%"; the digits before the percent sign
                // become 25 and then a rate of 0.25.
                String discountRateStr = RemoteConfig.getIabProPriceDiscount(this);
                String numberStr = discountRateStr.substring(0, discountRateStr.indexOf("%"));
                int discount = Integer.parseInt(numberStr);
                double discountRate = ((double) discount) / 100;
                // A zero or negative rate hides the original price and returns before the discount
                // label is set.
                if (discountRate <= 0) {
                    originalPriceView.setVisibility(View.GONE);
                    return;
                }
                // The original price is the paid price divided by (1 - rate), then made monthly.
                // With a rate of 0.25 and a yearly price of 30.00, 30.00 / 0.75 = 40.00, and 40.00
                // / 1 / 12 shows as 3.33.
                double divisor = 1 - discountRate;
                // When the divisor is 0.001 or less, as with 100%, the original price text is left
                // unchanged, but the discount label is still set.
                if (divisor > 0.001) {
                    double originMonthlyPrice = calculateMonthlyPrice(subscriptionInfo, priceInfo.price / divisor);
                    originalPriceView.setText(currency.getSymbol() + decimalFormat.format(originMonthlyPrice));
                }
                discountView.setText(getString(R.string.text_discount_off, discount));
            }
        }
    }

    /**
     * Converts a price covering count periods into a per-month price, counting 4 weeks or 30 days
     * to a month. For example, 59.99 for 1 YEAR gives 4.999, and 7.00 for 7 DAY gives 30.00. Null
     * info, LIFETIME and any other period type return the price unchanged.
     */
    public double calculateMonthlyPrice(SubscriptionInfo subscriptionInfo, double oldPrice) {
        if (subscriptionInfo == null) {
            return oldPrice;
        }
        SubscriptionInfo.PeriodType unit = subscriptionInfo.periodType;
        if (unit == SubscriptionInfo.PeriodType.LIFETIME) {
            return oldPrice;
        }
        int interval = subscriptionInfo.count;
        switch (unit) {
            case DAY:
                //注意此时interval相当于是算一个月一天数按照30算, 不要写成28或者31
                return oldPrice / interval * 30;
            case WEEK:
                return oldPrice / interval * 4;
            case MONTH:
                return oldPrice / interval;
            case YEAR:
                return oldPrice / interval / 12;
            default:
                return oldPrice;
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
     * Tells the shared presenter which sale this page belongs to.
     */
    @Override
    public LicenseUpgradePresenter.SaleType getSaleType() {
        return LicenseUpgradePresenter.SaleType.SPRING_FESTIVAL;
    }

    @Override
    public void showLoading() {
    }

    /**
     * Back does not close the page directly; it first asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public final void showExitDialog() {
        ExitDiscountDialog.newInstance().showDialog(this, "ConfirmExitDiscountDialogFragment");
    }

    public void onTryClick(View v) {
        // With no product loaded yet, opens the regular upgrade screen tagged with this page's
        // source name, then closes this one.
        if (selectedProduct == null) {
            FCLicenseUpgradeActivity.start(this, getSourceName());
            finish();
            return;
        }
        getPresenter().showLicenseStatus(selectedProduct);
    }

    public void onCloseClick(View v) {
        showExitDialog();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_spring_festival_sale;
    }

    @Override
    public String getSourceName() {
        return "SpringFestival";
    }

    public static class ExitDiscountDialog extends BaseDialogFragment<SpringFestivalSaleActivity> {

        public static ExitDiscountDialog newInstance() {
            return new ExitDiscountDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.dialog_title_exit_chinese_new_year_discount);
            builder.setMessage(R.string.dialog_msg_exit_chinese_new_year_discount);
            // The not-now button has no listener, so it only dismisses the dialog and leaves the
            // sale page open.
            builder.setPositiveButton(R.string.not_now, null);
            builder.setNeutralButton(R.string.give_up, new SpringFestivalClickListener(this));
            return builder.create();
        }

        /**
         * Closes the sale page itself, not just the dialog.
         */
        public void onConfirmExit(DialogInterface dialog, int i) {
            getHostActivity().finish();
        }

        @Override
        public void onStart() {
            super.onStart();

            // Recolouring happens after super.onStart has shown the dialog, because AlertDialog
            // buttons exist only once the dialog is shown. The context check skips this when the
            // fragment is detached.
            Context context = getContext();
            if (context != null) {
                Button negativeButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }
}
