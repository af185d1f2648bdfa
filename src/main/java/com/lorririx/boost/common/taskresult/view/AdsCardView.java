/*
 * A result card that shows a native banner ad whose placement name comes from its TextItem data.
 * onShow starts a fresh load, destroying any earlier presenter, and onHide destroys it again. The
 * inner listener shows the ad once loaded, hides the whole card on error or close, and holds the
 * display until at least one second after the load began. A remove-ads link, shown only when
 * AppOpenAdConfig allows it for the placement, opens the license upgrade screen.
 */
package com.lorririx.boost.common.taskresult.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.lorririx.boost.main.ui.activity.FCLicenseUpgradeActivity;
import com.superstorm.cleanmaster.R;

import app.card.model.TextItem;
import app.taskresult.ui.action.ResultUpdateRunnable;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.ads.card.AppOpenAdConfig;

// 加载广告的结果卡片
public class AdsCardView extends TaskResultCard<TextItem> {

    public static final ThLogger LOG = ThLogger.forClass(AdsCardView.class);

    public AdPresenter adPresenter;

    /**
     * Elapsed-realtime moment the current load started. It is reset to 0 on hide, so a load that
     * finishes after that counts as well over a second old and shows at once.
     */
    public long lastShownTime = 0L;
    public final Context context;
    public ViewGroup adContainer;
    public ViewGroup placeholder;
    public View removeAdsView;

    public AdsCardView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    public void onShow() {
        loadAd();
    }

    @Override
    public void onHide() {
        lastShownTime = 0L;
        if (adPresenter != null) {
            adPresenter.destroy(context);
        }
    }

    public void loadAd() {
        lastShownTime = SystemClock.elapsedRealtime();
        // Destroying the previous presenter before creating a new one keeps one live ad per card
        // across repeated onShow calls.
        if (adPresenter != null) {
            adPresenter.destroy(context);
        }

        TextItem data = getData();
        // setData must have run before the card is shown.
        if (data == null) {
            throw new IllegalStateException("Data is not set.");
        }

        removeAdsView.setVisibility(AppOpenAdConfig.shouldShowRemoveAds(data.text) ? VISIBLE : GONE);

        adPresenter = AdManager.getInstance().createNativeBannerPresenter(context, data.text);
        // No presenter for this placement means no ad, so the whole card is hidden rather than
        // left empty.
        if (adPresenter == null) {
            setVisibility(GONE);
            return;
        }

        adPresenter.setPresenterCallback(new AdListener2());
        adPresenter.loadAd(context);
    }

    public void onRemoveAdsClick(View view) {
        if (context != null) {
            FCLicenseUpgradeActivity.start(context, "AdsCardView");
        }
    }

    public final void initViews() {
        View view = View.inflate(context, R.layout.view_task_result_ads_card_view, null);
        adContainer = (ViewGroup) view.findViewById(R.id.v_ad_container);
        placeholder = (ViewGroup) view.findViewById(R.id.v_ad_placeholder);
        removeAdsView = view.findViewById(R.id.remove_ads_view);
        removeAdsView.setOnClickListener(AdsCardView.this::onRemoveAdsClick);
        // Starts hidden; loadAd decides its visibility per placement.
        removeAdsView.setVisibility(GONE);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void init() {
        initViews();
    }

    public class AdListener2 extends AdListenerAdapter {

        @Override
        public void onAdLoaded(String providerName) {
            if (context == null) {
                return;
            }

            // A finishing activity gets no ad view.
            if (context instanceof Activity && ((Activity)context).isFinishing()) {
                return;
            }

            if (adPresenter != null) {
                // 距开始加载不足 1s 时延迟展示
                long now = SystemClock.elapsedRealtime();
                if ((now - lastShownTime) > 1000L) {
                    showAdNow();
                } else {
                    // Example: the load began at 10,000 ms and finished at 10,400 ms. That is 400
                    // ms elapsed, so the runnable holding this listener is posted with a 600 ms
                    // delay.
                    postDelayed(new ResultUpdateRunnable(this), (1000L - (now - lastShownTime)));
                }
            } else {
                LOG.trace("mAdPresenter is null");
            }
        }

        @Override
        public void onAdError() {
            LOG.trace("==> onAdError");
            // Failure hides the entire card, not just the ad area.
            setVisibility(GONE);
        }

        @Override
        public void onAdClosed() {
            LOG.trace("==> onAdClosed");
            setVisibility(GONE);
        }

        public void showAdNow() {
            if (context instanceof Activity && ((Activity)context).isFinishing()) {
                return;
            }

            // The placeholder is hidden just before the ad fills adContainer.
            placeholder.setVisibility(GONE);
            // Activity contexts use the activity-specific show call; other contexts fall back to
            // the context variant.
            if (context instanceof Activity) {
                adPresenter.showAdForActivity((Activity) context, adContainer);
            } else {
                adPresenter.showAdForContext(context, adContainer);
            }
        }
    }
}
