/*
 * Runs a one-tap boost screen and shows its outcome with a native banner ad underneath. onCreate
 * builds the views and, on a fresh start, calls startBoost, which hides any old result, asks the
 * bound presenter to begin cleaning and reloads the ad. The presenter reports back through
 * onBoostStart (start the boosting animation), onBoostResult (store the numbers) or onBoostFinish
 * (nothing to clean). When the boosting view signals that its animation has ended,
 * onBoostingFinished turns the stored numbers into text. Both result paths end in the same
 * scale-up animation of the OK icon.
 */
package com.lorririx.boost.shortcutboost.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.phoneboost.ui.view.PhoneBoostingView;
import com.lorririx.boost.shortcutboost.ui.presenter.ShortcutBoostPresenter;
import com.superstorm.cleanmaster.R;

import app.boost.helper.ReminderManager;
import app.game.boost.view.BoostResultView;
import app.game.boost.view.BoostView;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.DensityUtils;
import app.foreground.FormatUtils;

@PresenterBinding(ShortcutBoostPresenter.class)
public class ShortcutBoostActivity extends FCBaseActivity<BoostView> implements BoostResultView, PhoneBoostingView.PhoneBoostingViewListener {
    public static final ThLogger LOG = ThLogger.forClass(ShortcutBoostActivity.class);

    // 加速动画视图
    public PhoneBoostingView mBoostingView;
    // 清理结果图标
    public ImageView mIvOk;
    // 清理结果页面视图
    public View mLlResultView;
    // 清理结果文本
    public TextView mCleanResultText;
    // 当前清理内存大小
    public View mFreedMemoryView;
    public View mAlreadyHealthyTextView;

    public AdPresenter mAdPresenter;

    /**
     * Together with mAppCount, decides whether onBoostingFinished shows a plural app count or a
     * formatted size.
     */
    public boolean mHasAppCount = false;
    // 清理大小
    public long mCleanedSize = 0;
    // 成功清理APP数量
    public int mAppCount = 0;

    /**
     * 清理回调
     * @param installed 是否按应用数量显示结果
     * @param size 清理大小
     * @param count 清理数量
     */
    @Override
    public void onBoostResult(boolean installed, long size, int count) {
        // Only stores the values; nothing is shown until onBoostingFinished reads them. If that
        // runs first, it shows the defaults (false, 0, 0), which display as a zero size.
        mHasAppCount = installed;
        mCleanedSize = size;
        mAppCount = count;
    }

    /**
     * 开始加速
     */
    public final void startBoost() {
        // Hides the previous result so a boost restarted from onNewIntent does not show stale
        // numbers over the new animation.
        mLlResultView.setVisibility(View.GONE);

        // Despite its name, the presenter's onBoostCancel is what starts the cleaning task. When
        // app hibernation is disabled, it instead calls onBoostFinish right away.
        getPresenter().onBoostCancel();

        // 加载广告
        loadAd();
    }

    /**
     * 清理开始回调
     */
    @Override
    public void onBoostStart() {
        mBoostingView.startBoosting();
    }

    /**
     * 更新结果图标缩放
     */
    public void updateScale(ValueAnimator result) {
        // The value runs from 0 to 1 as set up in startResultAnimation, so the icon grows from
        // nothing to its full size. The cast matches the float animator.
        float f = (float) result.getAnimatedValue();
        mIvOk.setScaleX(f);
        mIvOk.setScaleY(f);
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        mBoostingView = findViewById(R.id.phone_boosting);
        mIvOk = findViewById(R.id.iv_ok);

        mLlResultView = findViewById(R.id.ll_result_view);
        mCleanResultText = findViewById(R.id.tv_result);

        mFreedMemoryView = findViewById(R.id.ll_freed_memory);
        mAlreadyHealthyTextView = findViewById(R.id.tv_already_healthy);

        ImageView backView = findViewById(R.id.b_res_0x7f090096);
        backView.setOnClickListener(this::onBackClick);

        // 监听加速动画结束
        mBoostingView.setPhoneBoostingViewListener(this);
    }

    /**
     * 加载广告
     */
    public final void loadAd() {
        // Destroys any presenter left from an earlier startBoost before creating a new one, so a
        // restart never leaves two ads live.
        if (mAdPresenter != null) {
            mAdPresenter.destroy(this);
        }

        LinearLayout llAdContainer = findViewById(R.id.ll_ad_container);
        // 设置背景色
        llAdContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        // 调整布局大小
        adjustAdLayoutSize(llAdContainer);


        // 广告ID
        mAdPresenter = AdManager.getInstance().createNativeBannerPresenter(this, "NB_OneTapBoost");
        // With no presenter, the container is still resized but stays empty, and no callback is
        // set.
        if (mAdPresenter == null) {
            LOG.error("Create AdPresenter from I_ONE_TAP_BOOST is null");
            return;
        }

        mAdPresenter.setPresenterCallback(new AdContainerListener(llAdContainer));
        mAdPresenter.loadAd(this);
    }

    public final void startResultAnimation() {
        // 设置平滑动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Each frame feeds the animated value into updateScale over 500 ms with ease-in and
        // ease-out.
        valueAnimator.addUpdateListener(animation -> updateScale(animation));

        // 动画时间
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * 无需清理时显示结果
     */
    @Override
    public void onBoostFinish() {
        // This is the no-cleaning path: the freed-memory view stays hidden and the already-healthy
        // text is shown instead.
        mLlResultView.setVisibility(View.VISIBLE);
        mFreedMemoryView.setVisibility(View.GONE);
        mAlreadyHealthyTextView.setVisibility(View.VISIBLE);
        startResultAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消动画
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_shortcut_boost);
        initViews();

        // Skipped when the activity is recreated from saved state, so a rotation does not start a
        // second boost.
        if (savedInstanceState == null) {
            startBoost();
        }

        ReminderManager.getInstance(this).dismissCompletedNotification(1);
    }

    @Override
    public void onDestroy() {
        // Stops the boosting animation and releases the ad before the base class tears down.
        // Nulling the field makes the ad callback ignore any late load.
        mBoostingView.stopAnimation();
        if (mAdPresenter != null) {
            mAdPresenter.destroy(this);
            mAdPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch of an existing instance reruns the whole flow: hides the result, restarts
        // cleaning and reloads the ad.
        startBoost();
    }

    @Override
    public void onBoostingFinished(PhoneBoostingView phoneBoostingView) {
        // A count is used only when the flag is set and the count is positive. For example, (true,
        // 5) yields the apps_count plural for 5, while (true, 0) or (false, 5) falls back to the
        // size text.
        if (mHasAppCount && mAppCount > 0) {
            mCleanResultText.setText(getResources().getQuantityString(R.plurals.apps_count, mAppCount, mAppCount));
        } else {
            // 展示清理所获得大小
            mCleanResultText.setText(FormatUtils.formatSize(mCleanedSize));
        }

        mLlResultView.setVisibility(View.VISIBLE);
        mFreedMemoryView.setVisibility(View.VISIBLE);
        mAlreadyHealthyTextView.setVisibility(View.GONE);
        startResultAnimation();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void onBackClick(View view) {
        finish();
    }

    public class AdContainerListener extends AdListenerAdapter {

        public final LinearLayout llAdContainer;

        public AdContainerListener(LinearLayout container) {
            llAdContainer = container;
        }

        @Override
        public void onAdLoaded(String adTypeName) {
            // A load that completes while the activity is closing is dropped so nothing is
            // attached to a dying window.
            if (ShortcutBoostActivity.this.isFinishing()) {
                return;
            }

            // The presenter may have been released by onDestroy between the request and this
            // callback.
            if (mAdPresenter != null) {
                llAdContainer.setVisibility(View.VISIBLE);
                if ("Native".equals(adTypeName)) {
                    llAdContainer.setBackgroundColor(getResources().getColor(R.color.th_content_bg));
                }
                mAdPresenter.showAdForActivity(ShortcutBoostActivity.this, llAdContainer);
                LOG.trace("llAdContainer width: " + DensityUtils.pxToDp(getContext(), llAdContainer.getWidth())
                        + ", height: " + DensityUtils.pxToDp(getContext(), llAdContainer.getHeight()));
            } else {
                LOG.trace("mAdPresenter is null");
            }
        }

        @Override
        public void onAdError() {
            LOG.error("onAdError");
        }
    }

    /**
     * Adjusts the AdContainer size to the screen.
     * <p>
     * adContainerWidth is the screen width kept between 360dp and 420dp
     * <p>
     * adContainerHeight is '(adContainerWidth - 10dp) * 9 / 16 + 113dp'
     *
     * @param llAdContainer the wrapper of Ad contents.
     */
    public final void adjustAdLayoutSize(View llAdContainer) {
        float adTopAndBottomPadding = 113;
        float adLeftAndRightPadding = 10;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // px
        int screenWidth = displayMetrics.widthPixels;


        int maxWidth = DensityUtils.dpToPx(this, 420);
        int minWidth = DensityUtils.dpToPx(this, 360);

        // Clamps the screen width to the range from 360dp to 420dp in pixels. Suppose 360dp is
        // 1080px and 420dp is 1260px: a 720px screen gets 1080 (wider than the screen), 1080 stays
        // 1080, and 1440 is capped at 1260.
        int adContainerWidth = screenWidth < minWidth ? minWidth : Math.min(screenWidth, maxWidth);

        ViewGroup.LayoutParams params = llAdContainer.getLayoutParams();
        params.width = adContainerWidth;
        // Integer arithmetic truncates the division. Continuing with a width of 1080px and a
        // density where 10dp is 30px and 113dp is 339px: (1080 - 30) * 9 / 16 = 590, plus 339,
        // gives 929px.
        params.height = (adContainerWidth - DensityUtils.dpToPx(this, adLeftAndRightPadding)) * 9 / 16 + DensityUtils.dpToPx(this, adTopAndBottomPadding);
        llAdContainer.requestLayout();
    }
}
