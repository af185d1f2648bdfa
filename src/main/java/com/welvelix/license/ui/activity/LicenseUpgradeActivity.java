/*
 * Drives a subscription upgrade screen whose presenter, bound through the annotation, calls back
 * into the view methods here. onCreate inflates the layout, stops on unsupported devices, wires
 * the views and asks the presenter to start with the sale type and store availability.
 * showProductList keeps the monthly and yearly products by product ID and fills their price
 * labels, and tapping either plan card hands that product to the presenter. The other callbacks
 * show or dismiss tagged dialogs, show toasts, toggle the loading view, swap the plan cards for
 * the pro view and send analytics events named from getSourceName.
 */
package com.welvelix.license.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

import app.iap.IapEventNames;
import app.iap.LicenseManager;
import app.iap.model.LicenseProduct;
import app.iap.model.SubscriptionInfo;
import app.license.upgrade.view.LicenseUpgradeCallback;
import app.license.upgrade.view.LicenseUpgradeView;
import app.license.upgrade.dialog.LicenseDialogs;
import app.license.upgrade.period.PeriodTexts;
import app.core.ThLogger;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.tracker.core.EasyTracker;

/**
 * Activity for license upgrade.
 */
@PresenterBinding(LicenseUpgradePresenter.class)
public abstract class LicenseUpgradeActivity extends ThemedBaseActivity<LicenseUpgradeCallback> implements LicenseUpgradeView {

    public static final ThLogger LOG = ThLogger.forTag("LicenseUpgradeActivity");
    /**
     * Fragment tags for the dialogs; a dialog shown under a tag is dismissed later by the same
     * tag, so the showing and dismissing methods must use matching constants.
     */
    private static final String DIALOG_TAG_FOR_QUERYING_COMPLETE = "handling_iab_sub_purchase_query";
    private static final String DIALOG_TAG_FOR_QUERYING_FAIL = "GPPriceLaidFailedDialogFragment";
    private static final String DIALOG_TAG_FOR_BILLING_UNAVAILABLE = "GPBillingUnavailableDialogFragment";
    private static final String DIALOG_TAG_FOR_GP_UNAVAILABLE = "GPUnavailableDialogFragment";
    private static final String DIALOG_TAG_FOR_LICENSE_ALREADY_PURCHASED = "AlreadyPurchasedPlayIabLicenseDialogFragment";

    /**
     * Progress dialog tags: the purchase tag is shown by showLicenseError and dismissed by
     * onRestoreSuccess, the restore tag is shown by showPurchaseError and dismissed by
     * hideLoading.
     */
    private static final String DIALOG_TAG_PURCHASE_IAB_DIALOG = "loading_for_purchase_iab_pro";
    private static final String DIALOG_TAG_RESTORE_IAB_DIALOG = "loading_for_restore_iab_pro";

    /**
     * These view references are filled by initViews and must not be used before it runs in
     * onCreate.
     */
    protected View freeTrialView;
    private View monthView;
    public View proView;
    public View loadingView;
    protected ImageView flashView;
    private TextView priceYearView;
    private TextView priceMonthView;

    /**
     * Set by showProductList; each stays null until a product with the matching ID arrives, and a
     * later list replaces it.
     */
    private LicenseProduct yearlyProduct;
    private LicenseProduct monthlyProduct;

    /**
     * Builds a price label from the product's price info: the currency symbol for the default
     * locale plus the price with exactly two decimals, so 4.5 becomes 4.50 and 12 becomes 12.00,
     * then PeriodTexts wraps it with the billing period. The yearly branch also writes the
     * trial-day count into tv_try_free and places the summary in a second string resource.
     * Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
     * currency.
     */
    private void setPriceText(LicenseProduct licenseProduct, TextView priceView, boolean isMonth) {
        final LicenseProduct.PriceInfo priceInfo = licenseProduct.getPriceInfo();
        Currency currency = Currency.getInstance(priceInfo.currencyCode);
        SubscriptionInfo subscriptionInfo = licenseProduct.getSubscriptionInfo();
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        if (isMonth) {
            String priceText = currency.getSymbol() + priceFormat.format(priceInfo.price);
            String priceText2 = PeriodTexts.formatPeriodSummary(this, subscriptionInfo, priceText);
            priceView.setText(priceText2);
        }else {
            int trialDays = licenseProduct.getTrialDays();
            TextView view = findViewById(R.id.tv_try_free);
            view.setText(getString(R.string.d_res_0x7f110102,trialDays));

            String priceText = currency.getSymbol() + priceFormat.format(priceInfo.price);
            String priceText2 = PeriodTexts.formatPeriodSummary(this, subscriptionInfo, priceText);
            String priceText3 = getString(R.string.y_res_0x7f110359, priceText2);
            // Lowercasing runs after all formatting, so it also changes the period text and any
            // letters in the currency symbol.
            priceText3 = priceText3.toLowerCase();
            priceView.setText(priceText3);
        }
    }


    @Override
    public void showPurchaseError(String message) {
        // Progress dialog titled with the loading string and the given message, shown under the
        // restore tag so hideLoading can remove it.
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.loading);
        ProgressDialogFragment fragment = builder.build(message);
        fragment.showDialog(this, DIALOG_TAG_RESTORE_IAB_DIALOG);
    }

    @Override
    public void hideLoading() {
        LicenseDialogs.dismissDialogByTag(this, DIALOG_TAG_RESTORE_IAB_DIALOG);
    }

    @Override
    public void showRestoreError(String message) {
        // Only reveals the loading view; the message argument is not displayed.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // Switches to the upgraded state: shows a toast, reveals the pro view, hides both plan
        // cards and records a success event named from getAnalyticsName.
        LOG.trace("==> showProLicenseUpgraded");
        Toast.makeText(getApplicationContext(), getString(R.string.l_res_0x7f110186), Toast.LENGTH_SHORT).show();
        proView.setVisibility(View.VISIBLE);
        monthView.setVisibility(View.GONE);
        freeTrialView.setVisibility(View.GONE);
        EasyTracker.getInstance().sendEvent(IapEventNames.successPrefix + getAnalyticsName(), null);
    }

    @Override
    public void onRestoreSuccess() {
        LicenseDialogs.dismissDialogByTag(this, DIALOG_TAG_PURCHASE_IAB_DIALOG);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Analytics suffix: the subclass source name, or Common when it returns null, so the event
     * names built from it never end in null.
     */
    public final String getAnalyticsName() {
        String name = getSourceName();
        if (name == null) {
            name = "Common";
        }
        return name;
    }


    @Override
    public void dismissProgress() {
        // Shows the already-purchased info dialog, whose confirm action starts a purchase through
        // LicenseManager.
        AlreadyPurchasedDialog.newInstance().showDialog(this, DIALOG_TAG_FOR_LICENSE_ALREADY_PURCHASED);
    }

    @Override
    public void showLicenseError(String message) {
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.loading);
        ProgressDialogFragment fragment = builder.build(message);
        // Shown under the purchase tag, which onRestoreSuccess dismisses.
        fragment.showDialog(this, DIALOG_TAG_PURCHASE_IAB_DIALOG);
    }

    public void onPlanClicked(int position, LicenseProduct product) {
        // The presenter decides what to do with the chosen product; the begin event follows with
        // the same analytics name.
        getPresenter().showLicenseStatus(product);
        EasyTracker.getInstance().sendEvent(IapEventNames.beginPrefix + getAnalyticsName(), null);
    }

    public boolean isStoreAvailable() {
        // Asks the LicenseManager singleton for this context; onCreate passes the result to the
        // presenter.
        return LicenseManager.getInstance(this).isStoreAvailable();
    }

    public void initViews() {
        // Must run after setContentView, since each lookup here searches the inflated layout.
        proView = findViewById(R.id.k_res_0x7f0905f1);
        findViewById(R.id.a_res_0x7f0900c2).setOnClickListener(new CloseClickListener());
        loadingView = findViewById(R.id.j_res_0x7f0905d0);
        priceMonthView = findViewById(R.id.tv_price_month);
        priceYearView = findViewById(R.id.tv_price_year);
        // The font comes from the app assets; any exception while loading or applying it is
        // caught, leaving the layout's own typeface in place.
        try {
            TextView tv_appname=findViewById(R.id.tv_appname);
            Typeface ArialBlack = Typeface.createFromAsset(getAssets(),"fonts/ArialBlack.ttf");
            tv_appname.setTypeface(ArialBlack);
        } catch (Exception e) {

        }
        flashView = findViewById(R.id.iv_flash);
        freeTrialView = findViewById(R.id.rl_free_trial);
        monthView = findViewById(R.id.ll_month);

        // Two views close the screen: the listener set above and this one both call finish.
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        // The free-trial card stands for the yearly plan and the month card for the monthly plan;
        // each passes whatever product showProductList has stored at tap time.
        freeTrialView.setOnClickListener(view -> onPlanClicked(0, yearlyProduct));
        monthView.setOnClickListener(view -> onPlanClicked(0, monthlyProduct));
    }

    public abstract String getSourceName();

    /**
     * Default sale type passed to the presenter in onCreate; subclasses can override it.
     */
    public LicenseUpgradePresenter.SaleType getSaleType() {
        return LicenseUpgradePresenter.SaleType.ALL;
    }

    @Override
    public void showUpgradeSuccess() {
        Toast.makeText(getApplicationContext(), R.string.K_res_0x7f110500, Toast.LENGTH_SHORT).show();
    }

    public int getLayoutResId() {
        return R.layout.a_res_0x7f0c0062;
    }

    //加载完成
    @Override
    public void showLoading() {
        // runOnUiThread runs at once on the main thread and posts otherwise, so the presenter can
        // call this from a worker thread; the view is hidden only if it is not already GONE.
        runOnUiThread(() -> {
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void finishView() {
        // Shows the price-load failure dialog, whose confirm action finishes this activity.
        PriceLoadFailedDialog.newInstance().showDialog(this, DIALOG_TAG_FOR_QUERYING_FAIL);
    }

    @Override
    public void showRestoreDialog() {
        // Removes the dialog shown under the query-complete tag.
        LicenseDialogs.dismissDialogByTag(this, DIALOG_TAG_FOR_QUERYING_COMPLETE);
    }

    @Override
    public void showSubscriptionPage() {
        // Long toast, unlike the short ones used by the other callbacks.
        Toast.makeText(getApplicationContext(), getString(R.string.v_res_0x7f1102d7), Toast.LENGTH_LONG).show();
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }



    @Override
    public void showProductList(List<LicenseProduct> productList, int currentPosition) {
        // find subscription
        for (final LicenseProduct p : productList) {
            // Matching is by exact product ID; products with other IDs are skipped, and if an ID
            // repeats, the last match wins.
            if ("cleanmaster.subscription_1m_01".equals(p.productId)) {
                monthlyProduct = p;
            } else if ("cleanmaster.subscription_1y_01".equals(p.productId)) {
                yearlyProduct = p;
            }
        }

        // The fields are set on the calling thread and then read on the main thread, where the
        // labels change; a plan missing from the list leaves its label as it was.
        runOnUiThread(() -> {
            if (monthlyProduct != null) {
                setPriceText(monthlyProduct, priceMonthView, true);
            }

            if (yearlyProduct != null) {
                setPriceText(yearlyProduct, priceYearView, false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle in presenter
        final LicenseUpgradeCallback presenter = getPresenter();
        // The presenter sees the result first; only when it returns false does the base activity
        // handle it.
        if (!presenter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views in it.
        setContentView(getLayoutResId());

        final LicenseManager licenseManager = LicenseManager.getInstance(this);
        // Stops creation with an IllegalStateException when LicenseManager reports the device
        // unsupported, before any view is wired.
        if (!licenseManager.isDeviceSupported()) {
            throw new IllegalStateException("ThinkLicenseController is not init");
        }

        initViews();
        // Called after initViews because the presenter's callbacks touch the views set up there.
        getPresenter().showPurchaseResult(getSaleType(), isStoreAvailable());
        EasyTracker.getInstance().sendEvent(IapEventNames.viewPrefix + getAnalyticsName(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void showPurchaseDialog() {
        // Shows the billing-unavailable dialog; its confirm callback has an empty body.
        BillingUnavailableDialog.newInstance().showDialog(this, DIALOG_TAG_FOR_BILLING_UNAVAILABLE);
    }

    @Override
    public void onPurchaseSuccess() {
        // Same visual switch as showProgress, but it also hides the loading view and shows no
        // toast and sends no event.
        loadingView.setVisibility(View.GONE);
        proView.setVisibility(View.VISIBLE);
        monthView.setVisibility(View.GONE);
        freeTrialView.setVisibility(View.GONE);
    }

    @Override
    public void showTrialDialog() {
        GpUnavailableDialog.newInstance().showDialog(this, DIALOG_TAG_FOR_GP_UNAVAILABLE);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the view's context.
        return this;
    }

    public static class BillingUnavailableDialog extends LicenseDialogs.AbstractTrialEndedDialog {
        public static BillingUnavailableDialog newInstance() {
            return new BillingUnavailableDialog();
        }

        @Override
        public void onTrialEndedConfirmed() {

        }
    }

    public static class PriceLoadFailedDialog extends LicenseDialogs.AbstractUnusableDialog {
        public static PriceLoadFailedDialog newInstance() {
            return new PriceLoadFailedDialog();
        }

        @Override
        public void onUnusableConfirmed() {
            // getActivity is null once the fragment is detached, and then nothing happens;
            // otherwise confirming finishes the host activity.
            Activity activity = PriceLoadFailedDialog.this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static class AlreadyPurchasedDialog extends LicenseDialogs.AbstractInfoDialog {
        public static AlreadyPurchasedDialog newInstance() {
            return new AlreadyPurchasedDialog();
        }

        @Override
        public void onInfoConfirmed() {
            // Starts the store purchase flow for the host activity only while the dialog is still
            // attached.
            FragmentActivity activity = AlreadyPurchasedDialog.this.getActivity();
            if (activity != null) {
                LicenseManager.getInstance(activity).launchPurchase(activity);
            }
        }
    }

    public static class GpUnavailableDialog extends LicenseDialogs.AbstractExpiredDialog {

        public static GpUnavailableDialog newInstance() {
            return new GpUnavailableDialog();
        }

        @Override
        public void onExpiredConfirmed() {

        }
    }

    /**
     * Reports no vertical scrolling, so a RecyclerView using it does not scroll vertically on its
     * own.
     */
    public class NonScrollableLayoutManager extends LinearLayoutManager {
        @Override
        public boolean canScrollVertically() {
            return false;
        }

        protected NonScrollableLayoutManager() {
            super(null);
        }
    }

}
