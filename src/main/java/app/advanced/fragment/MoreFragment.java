/*
 * Builds the More tab: an animated saved-space counter, a protected-days line, a menu whose clicks
 * open other screens or dialogs, and a native ad slot. The view fields are filled by bindViews
 * inside onCreateView, so every later method depends on that step having run first. onCreateView
 * also fills the protected-days text, and onActivityCreated builds the menu once the view exists.
 * Each call to onTabSelected replays the counter animation and asks for the ad. The ad callbacks
 * hide the container while a load is requested and show it when there is something to display.
 */
package app.advanced.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.common.ui.view.ColorfulBgView;
import com.lorririx.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.lorririx.boost.main.ui.activity.FCLicenseUpgradeActivity;
import com.lorririx.boost.main.ui.activity.SettingsActivity;
import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;
import com.lorririx.boost.main.ui.presenter.MorePresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;

import java.util.ArrayList;
import java.util.Locale;

import app.advanced.view.TitleView;
import app.ads.AdFragment;
import app.boost.config.AppPrefs;
import app.boost.config.EventLogger;
import app.boost.config.LicenseController;
import app.boost.config.MemoryColorManager;
import app.core.TaskExecutor;
import app.device.AppInfoUtils;
import app.foreground.FormatUtils;
import app.ratestars.dialog.RateStarsDialogFragment;
import app.ui.list.adapter.ListAdapter;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.ui.tabs.TabController;

@PresenterBinding(MorePresenter.class)
public class MoreFragment extends AdFragment implements TitleView {
    /**
     * These values are the item ids passed to ThinkIconTextItem, and onMenuItemClick branches on
     * them; the list position of an item plays no part in that.
     */
    private static final int ITEM_VIEW_TYPE_REMOVE_ADS = 0;
    private static final int ITEM_VIEW_DEVICE_STATUS = 1;
    private static final int ITEM_VIEW_TYPE_SETTINGS = 2;
    private static final int ITEM_VIEW_TYPE_I_LET_THE_APP = 4;
    private static final int ITEM_VIEW_TYPE_MAIL_US = 5;
    private static final int ITEM_VIEW_DEVELOPER_CONSOLE = 6;

    public ColorfulBgView colorfulBgView;
    public TextView savedSpaceText;
    public ThinkList thinkList;
    public TextView protectedDaysText;
    /**
     * One listener is shared by every menu item and forwards each click to onMenuItemClick with
     * the item's id.
     */
    public final ThinkItem.ItemClickListener itemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public final void onItemClick(View itemView, int position, int itemId) {
            onMenuItemClick(itemView, position, itemId);
        }
    };

    /**
     * Returns a new MoreTabInfo on each call, which supplies the tab's icons and title.
     */
    public static TabController.TabItemInfo createTabInfo() {
        return new MoreTabInfo();
    }

    private void updateProtectedDays() {
        int daysSinceFirstStart = ProtectTimeUtils.getDaysSinceFirstStart(getHostActivity());
        // Counts of zero or below are shown as 1. For example, -1 gives "1" and 0 gives "1", while
        // 5 stays "5".
        String daysText = String.format(Locale.getDefault(), "%d", Integer.valueOf(daysSinceFirstStart > 0 ? daysSinceFirstStart : 1));
        protectedDaysText.setVisibility(View.VISIBLE);
        // The count is wrapped in a font tag before being substituted into the string, so that
        // Html.fromHtml renders it in the highlight color.
        String html = getString(R.string.main_protected_days, "<font color='#FEF49C' size='16px'>" + daysText + "</font>");
        protectedDaysText.setText(Html.fromHtml("" + html));
        // A negative count leads to the first-start time being recorded through TaskExecutor
        // rather than inline in this view-creation path.
        if (daysSinceFirstStart < 0) {
            TaskExecutor.execute(() -> ProtectTimeUtils.initFirstStartTime(MoreFragment.this.getContext()));
        }
    }

    /**
     * Animates a fraction from 0 to 1 over 1000 ms with deceleration, and each frame shows the
     * saved total scaled by that fraction. For a total of 1000 bytes, a fraction of 0.5 displays
     * 500 bytes.
     */
    public final void startSizeAnimation() {
        final long savedSpaceSum = AppPrefs.getSavedSpaceSum(getContext());
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000L);
        animator.addUpdateListener(animation -> updateSizeText(savedSpaceSum, animation));
        // The end listener writes the exact total, because per-frame values are truncated and may
        // stop just short of it.
        animator.addListener(new SizeAnimatorListener(savedSpaceSum));
        animator.start();
    }

    /**
     * On animation end, sets the text to the full total captured when the animation started.
     */
    public class SizeAnimatorListener extends AnimatorListenerAdapter {
        public final long startSize;

        public SizeAnimatorListener(long startSize) {
            this.startSize = startSize;
        }

        @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            MoreFragment.this.savedSpaceText.setText(FormatUtils.formatSize(this.startSize));
        }
    }


    /**
     * The list order follows insertion order: remove-ads (when shown), settings, like, mail, then
     * the developer console (when shown).
     */
    public final void populateMenu() {
        ArrayList<ThinkListItem> mainThinkListItems = new ArrayList<>();
        Context context = getContext();
        int primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // The remove-ads entry appears only in non-debug builds where license checking is active.
        // A pro license turns it into a premium entry, and only non-pro users see the discount
        // badge.
        if (!AppInfoUtils.isDebug() && !LicenseController.isLicenseCheckDisabled(context)) {
            boolean isPro = LicenseController.isProLicensed(context);
            ThinkItem removeAdsItem = new ThinkIconTextItem(context, ITEM_VIEW_TYPE_REMOVE_ADS, getString(isPro ? R.string.my_premium : R.string.remove_ads));
            removeAdsItem.setIcon(isPro ? R.drawable.ic_vector_premium : R.drawable.ic_vector_remove_ads);
            removeAdsItem.setIconColorFilter(primaryColor);
            if (!isPro) {
                removeAdsItem.setBadge(getString(R.string.discount), ContextCompat.getColor(context, R.color.red_dot));
            }
            removeAdsItem.setThinkItemClickListener(itemClickListener);
            mainThinkListItems.add(removeAdsItem);
        }
        ThinkItem settingsItem = new ThinkIconTextItem(context, ITEM_VIEW_TYPE_SETTINGS, getString(R.string.settings));
        settingsItem.setIcon(R.drawable.ic_vector_setting);
        settingsItem.setIconColorFilter(primaryColor);
        settingsItem.setThinkItemClickListener(itemClickListener);
        mainThinkListItems.add(settingsItem);
        ThinkItem likeItem = new ThinkIconTextItem(context, ITEM_VIEW_TYPE_I_LET_THE_APP, getString(R.string.item_text_i_like_the_app, getString(R.string.app_name)));
        likeItem.setIcon(R.drawable.ic_vector_like);
        likeItem.setIconColorFilter(primaryColor);
        likeItem.setThinkItemClickListener(itemClickListener);
        mainThinkListItems.add(likeItem);
        ThinkItem mailItem = new ThinkIconTextItem(context, ITEM_VIEW_TYPE_MAIL_US, getString(R.string.mail_us));
        mailItem.setIcon(R.drawable.ic_vector_mail);
        mailItem.setIconColorFilter(primaryColor);
        mailItem.setThinkItemClickListener(itemClickListener);
        mainThinkListItems.add(mailItem);
        // The developer console item depends on the debug preference and not on the build type
        // checked above.
        if (AppPrefs.isDebugEnabled(context)) {
            ThinkItem later = new ThinkIconTextItem(getHostActivity(), ITEM_VIEW_DEVELOPER_CONSOLE, "Developer Console");
            later.setIcon(R.drawable.ic_vector_bug);
            later.setIconColorFilter(primaryColor);
            later.setThinkItemClickListener(itemClickListener);
            mainThinkListItems.add(later);
        }

        // A new adapter replaces any previous one, so calling this again rebuilds the list rather
        // than appending to it.
        thinkList.setAdapter(new ListAdapter(mainThinkListItems));
    }

    public void updateSizeText(long totalSize, ValueAnimator animation) {
        // The cast to Float holds because the animator was built with ofFloat. The product is
        // truncated to a long before it is formatted.
        savedSpaceText.setText(FormatUtils.formatSize((long) (totalSize * ((Float) animation.getAnimatedValue()).floatValue())));
    }

    /**
     * Dispatches on the item id, so reordering the list does not change which action runs.
     */
    public void onMenuItemClick(View itemView, int position, int itemId) {
        if (itemId == ITEM_VIEW_TYPE_REMOVE_ADS) {
            FCLicenseUpgradeActivity.start(getContext(), "MoreRemoveAds");
        } else if (itemId == ITEM_VIEW_DEVICE_STATUS) {
            startActivity(new Intent(getHostActivity(), DeviceStatusActivity.class));
            EventLogger.logEnterEvent("device_status", "MorePage");
        } else if (itemId == ITEM_VIEW_TYPE_SETTINGS) {
            startActivity(new Intent(getContext(), SettingsActivity.class));
        } else if (itemId == ITEM_VIEW_TYPE_I_LET_THE_APP) {
            RateStarsDialogFragment.newInstance().showDialog(getHostActivity(), "FCFenroVexDialogFragment");
        } else if (itemId == ITEM_VIEW_TYPE_MAIL_US) {
            Context context = getContext();
            // The context can be null once the fragment is detached, and in that case no feedback
            // email is started.
            if (context != null) {
                AppInfoUtils.sendFeedbackEmail(context);
            }
        } else if (itemId == ITEM_VIEW_DEVELOPER_CONSOLE) {
            startActivity(new Intent(getHostActivity(), DeveloperActivity.class));
        }
    }

    /**
     * The counter restarts from zero on every selection, and a native ad load is requested into
     * the container.
     */
    @Override
    public void onTabSelected() {
        super.onTabSelected();
        startSizeAnimation();
        loadNativeAd("NB_MoreTabCard", (ViewGroup) findViewSafe(R.id.ll_ad_container));
    }
    public final void bindViews(View view) {
        colorfulBgView = view.findViewById(R.id.bg_colorful);
        savedSpaceText = view.findViewById(R.id.tv_saved_space_size);
        thinkList = view.findViewById(R.id.tl_main);
        protectedDaysText = view.findViewById(R.id.main_tv_protected_days);
    }

    /**
     * Hides the ad container while a load is requested. The null check covers the case where the
     * view cannot be found.
     */
    @Override
    public void onAdLoadRequested() {
        ViewGroup viewGroup = (ViewGroup) findViewSafe(R.id.ll_ad_container);
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdAction(AdFragment.AdShowTask showTask) {
        // Shows the container and runs the show task only when both the container and the host
        // activity are present; otherwise the ad is not shown.
        ViewGroup viewGroup = (ViewGroup) findViewSafe(R.id.ll_ad_container);
        if (viewGroup != null && getHostActivity() != null) {
            viewGroup.setVisibility(View.VISIBLE);
            showTask.show();
        }
    }

    /**
     * The menu is built here because it needs the context and the thinkList bound in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateMenu();
    }

    /**
     * Vector drawables are used from Lollipop onward, and raster drawables are used on older
     * releases.
     */
    public static class MoreTabInfo implements TabController.TabItemInfo {
        @Override
        public int getUnselectedIcon() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_vector_mine : R.drawable.ic_mine;
        }

        @Override
        public int getSelectedIcon() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_vector_mine_h : R.drawable.ic_mine_h;
        }

        @Override
        public String getTitle() {
            return "More";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, since the fragment system
        // adds it.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        bindViews(view);
        // The catch-all keeps a failure in the protected-days setup from stopping the view from
        // being returned. In that case the text keeps its layout state.
        try {
            updateProtectedDays();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Applies the scheme's start and end colors to the background gradient. It requires that
     * bindViews has already set colorfulBgView.
     */
    @Override
    public void setTitleBarInfo(MemoryColorManager.ColorScheme colorScheme) {
        colorfulBgView.setColors(colorScheme.startColor, colorScheme.endColor);
    }
}
