/*
 * Shows the Christmas discount purchase screen on top of the shared license-upgrade base activity,
 * which takes the layout id, source name and sale type from here and calls back into initViews,
 * showProductList and the purchase and progress hooks. When a product list arrives, the chosen
 * product's price is shown as a per-month figure, a struck-through pre-discount price is derived
 * from a remotely configured percentage, and the try button is labelled with trial text. The
 * product stored there decides what the try button does: with none it hands over to
 * FCLicenseUpgradeActivity, otherwise it goes to the presenter. Closing or pressing back raises a
 * confirmation dialog whose give-up button finishes the screen.
 */
package com.lorririx.boost.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.license.upgrade.period.PeriodTexts;
import app.ui.dialog.BaseDialogFragment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;

import app.iap.model.LicenseProduct;
import app.iap.model.SubscriptionInfo;

public class ChristmasSaleActivity extends LicenseUpgradeActivity {

    public static final ThLogger LOG = ThLogger.forClass(ChristmasSaleActivity.class);
    public TextView priceUnit;
    public TextView price;
    public TextView originalPrice;
    public FlashButton btnTry;
    /**
     * Set only by showProductList and left null until a non-empty list arrives; onTryClick
     * branches on it.
     */
    public LicenseProduct product = null;
    public TextView tvPlanDesc;
    public TextView tvTrialDesc;

    @Override
    public LicenseUpgradePresenter.SaleType getSaleType() {
        return LicenseUpgradePresenter.SaleType.CHRISTMAS;
    }

    @Override
    public void initViews() {
        tvPlanDesc = findViewById(R.id.h_res_0x7f09054c);
        priceUnit = findViewById(R.id.tv_unit);
        price = findViewById(R.id.tv_discount);
        originalPrice = findViewById(R.id.f_res_0x7f090541);
        // Strikes through the pre-discount price from the start; showProductList adds the flag
        // again.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvTrialDesc = findViewById(R.id.e_res_0x7f0904e7);
        FrameLayout frameLayout = findViewById(R.id.fl_hot_flag);
        // Right-to-left layouts get a mirrored hot-flag background.
        if (AppUtils.isRtl(this)) {
            frameLayout.setBackgroundResource(R.drawable.img_bg_hot_rtl);
        } else {
            frameLayout.setBackgroundResource(R.drawable.img_bg_hot);
        }
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onCloseClick(v);
            }
        });
        btnTry = findViewById(R.id.btn_try);
        btnTry.setFlashEnabled(true);
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onTryClick(v);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_christmas_sale;
    }

    @Override
    public void onPurchaseSuccess() {
        LOG.trace("==> showAsProLicenseUpgradedMode");
        finish();
    }

    @Override
    public String getSourceName() {
        return "ChristmasSale";
    }

    /**
     * onCreate reads this extra back. A context that is not an Activity has no task to start into,
     * so FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void launch(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, ChristmasSaleActivity.class);
        intent.putExtra("intent_key_jump_from_notification", fromNotification);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showRestoreError(String error) {
        LOG.trace("==> showLoadingIabPrice");
    }

    @Override
    public void showProgress() {
        LOG.trace("==> showLicenseUpgraded");
        // showProgress closes the screen, the same as a purchase success.
        finish();
    }

    public static class ExitDiscountDialogFragment extends BaseDialogFragment<ChristmasSaleActivity> {
        public static ExitDiscountDialogFragment newInstance() {
            return new ExitDiscountDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getActivity());
            builder.setTitle(R.string.dialog_title_exit_christmas_discount);
            builder.setMessage(R.string.dialog_msg_exit_christmas_discount);
            // A null listener only dismisses the dialog, so the sale screen stays open.
            builder.setPositiveButton(R.string.not_now, null);
            builder.setNeutralButton(R.string.give_up, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onExitConfirmed(dialog, which);
                }
            });
            return builder.create();
        }

        public void onExitConfirmed(DialogInterface dialog, int which) {
            // Giving up closes the sale screen that hosts the dialog.
            getHostActivity().finish();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Dialog buttons exist only once the dialog is shown, which DialogFragment does inside
            // super.onStart, so the recolouring must come after it; it is skipped when the
            // fragment has no context.
            Context context = getContext();
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    public final void showExitConfirm() {
        ExitDiscountDialogFragment.newInstance().showDialog(this, "ConfirmExitDiscountDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it goes through the same confirmation as the close icon.
        showExitConfirm();
    }

    @Override
    public void showProductList(List<LicenseProduct> list, int i) {
        // A null or empty list leaves every view unchanged and keeps any product set earlier;
        // otherwise i must be a valid index into the list.
        if (list != null && !list.isEmpty()) {
            this.product = list.get(i);
            LicenseProduct.PriceInfo priceInfo = product.getPriceInfo();
            Currency currency = Currency.getInstance(priceInfo.currencyCode);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // ORs the flag into the existing paint flags so the others are kept.
            originalPrice.getPaint().setFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            SubscriptionInfo subscriptionInfo = product.getSubscriptionInfo();
            if (subscriptionInfo != null) {
                // Any subscription, lifetime included, gets the per-month unit label; one-time
                // products hide it.
                priceUnit.setText(getString(R.string.text_each_month));
            } else {
                priceUnit.setVisibility(View.GONE);
            }

            // One-time and lifetime products show the full price. Other subscriptions show the
            // per-month figure, e.g. 59.99 for one year becomes "5.00".
            if (subscriptionInfo == null || subscriptionInfo.periodType == SubscriptionInfo.PeriodType.LIFETIME) {
                tvPlanDesc.setText(currency.getSymbol() + decimalFormat.format(priceInfo.price));
            } else {
                double monthlyPrice = this.toMonthlyPrice(subscriptionInfo, priceInfo.price);
                tvPlanDesc.setText(currency.getSymbol() + decimalFormat.format(monthlyPrice));
            }
            String sale = RemoteConfig.getIabProPriceDiscount(this);
            // Takes the digits before the first "%": "30%" gives 30 and a discount of 0.30. A
            // value without "%" makes substring(0, -1) throw, and a non-numeric prefix throws
            // NumberFormatException.
            int indexDiscount = Integer.parseInt(sale.substring(0, sale.indexOf("%")));
            double discount = indexDiscount / 100d;

            if (discount > 0) {
                // At 100% or more, 1 - discount would be zero or negative, so the struck price
                // keeps its layout text. At 30%, 6.99 / 0.7 = 9.9857, shown as "9.99" before any
                // monthly conversion.
                if ((1 - discount) > 0.001) {
                    double originPlanPrice = this.toMonthlyPrice(subscriptionInfo, priceInfo.price / (1 - discount));
                    originalPrice.setText(currency.getSymbol() + decimalFormat.format(originPlanPrice));
                }
                price.setText(getString(R.string.text_discount_off, indexDiscount));
            } else {
                // A zero or negative percentage hides the struck price, and the discount label
                // keeps its layout text.
                originalPrice.setVisibility(View.GONE);
            }

            if (this.product != null && this.product.isFreeTrial()) {
                // Here the Currency object is concatenated directly, and Currency.toString yields
                // the ISO code, such as "USD", not the symbol used above.
                tvTrialDesc.setText(getString(R.string.I_res_0x7f110404, PeriodTexts.formatPeriodTitle(this, subscriptionInfo, currency + decimalFormat.format(priceInfo.price))));
                int freeTrialDays = this.product.getTrialDays();
                // A free-trial product reporting zero days keeps the button's current label.
                if (freeTrialDays > 0) {
                    String title = getString(R.string.d_res_0x7f110102, freeTrialDays);
                    String subTitle = getString(R.string.btn_price_trail,
                            PeriodTexts.formatPeriodSummary(this, subscriptionInfo, currency + decimalFormat.format(priceInfo.price)));
                    CharSequence titleWithPrice = title + "\n" + subTitle;
                    btnTry.setText(titleWithPrice);
                    // The spans are laid over the button's text: the title gets 18 dip in bold,
                    // and the rest, newline included, gets 10 dip, since a true second argument
                    // makes AbsoluteSizeSpan use dip.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(btnTry.getText().toString());
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), title.length(), titleWithPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    btnTry.setText(spannableStringBuilder);
                }
            } else {
                btnTry.setText(R.string.try_now);
            }
        }
    }

    // Converts a subscription price into its per-month equivalent.
    public double toMonthlyPrice(SubscriptionInfo subscriptionInfo, double d) {
        // Products without subscription info and lifetime plans are returned unchanged.
        if (subscriptionInfo == null) {
            return d;
        }
        if (subscriptionInfo.periodType == SubscriptionInfo.PeriodType.LIFETIME) {
            return d;
        }

        // Count is the number of periods in one billing cycle, and the price is first split across
        // them; a count of 0 yields Infinity or NaN in double arithmetic.
        int i = subscriptionInfo.count;
        double calculatedPrice;

        switch (subscriptionInfo.periodType) {

            // 59.99 for one year gives 59.99 / 12 = 4.999.
            case YEAR:
                calculatedPrice = d / (double) i;
                return calculatedPrice / 12.0;
            case MONTH:
                calculatedPrice = d / (double) i;
                return calculatedPrice / 1.0;

            // A week counts as a quarter month, so 2.99 weekly gives 2.99 / 0.25 = 11.96.
            case WEEK:
                calculatedPrice = d / (double) i;
                return calculatedPrice / 0.25;

            // A month counts as 30 days, so 3.00 for 3 days gives 1.00 × 30 = 30.00.
            case DAY:
                calculatedPrice = d / (double) i;
                return calculatedPrice * 30.0;
            default:
        }
        // Period types not handled above return the price unchanged.
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(getWindow(), -1749964);
        Intent intent = getIntent();
        // Only openings not started from the notification record the date, stored as the current
        // day of the year (1 to 366).
        if (intent != null && !intent.getBooleanExtra("intent_key_jump_from_notification", false)) {
            AppPrefs.setShowChristmasSaleYear(this, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }

    }

    public void onTryClick(View v) {
        // With no product loaded yet, the general upgrade screen opens with "ChristmasSale" as its
        // source and this screen closes.
        if (product == null) {
            FCLicenseUpgradeActivity.start(this, getSourceName());
            finish();
        } else {
            getPresenter().showLicenseStatus(product);
        }
    }

    public void onCloseClick(View v) {
        showExitConfirm();
    }
}
