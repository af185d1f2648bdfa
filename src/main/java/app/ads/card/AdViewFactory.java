/*
 * Maps an ad presenter name to the placement view that will show its native ad: a shrink-text
 * card, a list card, one of the app-lock template cards, or the parent factory's default for names
 * it does not know. The shrink-text and list placements get the same 4dp size value and the
 * primary-color background before they are returned. The app-lock cards take their colors and
 * layout from their own overrides instead.
 */
package app.ads.card;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

import app.ads.DefaultAdPresenterFactory;
import app.core.ThLogger;
import app.foreground.DensityUtils;
import ads.nativead.placement.ListAdPlacement;
import ads.nativead.placement.NativeAdPlacement;
import ads.nativead.placement.ShrinkTextAdPlacement;

public class AdViewFactory extends DefaultAdPresenterFactory {
    public static final ThLogger log = ThLogger.forClass(AdViewFactory.class);

    public AdViewFactory() {
    }

    @Override
    public NativeAdPlacement createAdView(Context context, String adPresenter) {
        // Java's switch on a String calls hashCode on it, so a null presenter name throws a
        // NullPointerException here and never reaches the default path.
        switch (adPresenter) {
            case "NB_MireRiaTaskResult":
            case "NB_CpuCoolerTaskResult":
            case "NB_MemoryBoost":
            case "NB_EmptyFolderTaskResult":
            case "NB_TorreNor":
            case "NB_BatterySaverTaskResult":
            case "NB_MemoryBoostTaskResult":
            case "NB_ZalmeNiaMain":
            case "NB_NotificationCleanTaskResult":
            case "NB_NetworkAnalysisTaskResult":
            case "NB_AntivirusTaskResult":
            case "NB_AppExitDialog":
            case "NB_OneTapBoost":
            case "NB_NotificationClean": {
                ShrinkTextAdPlacement cardView = new ShrinkTextAdPlacement(context, adPresenter);
                final int px = DensityUtils.dpToPx(context, 4.0F);  // 4dp
                cardView.onSizeChanged(px);
                cardView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.colorPrimary));
                return cardView;
            }
            case "NB_MoreTabCard":
            case "NB_AdvanceTabCard_v2":
            case "NB_EntryTabCard": {
                ListAdPlacement cardView = new ListAdPlacement(context, adPresenter);
                final int px = DensityUtils.dpToPx(context, 4.0F);  // 4dp
                cardView.onSizeChanged(px);
                cardView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.colorPrimary));
                return cardView;
            }
            case "NB_AppLockBottom": {
                return new AppLockBottomAdCard(context, adPresenter);
            }
            // NB_SafeBrowser shares the app-lock top card, so both names get the same layout and
            // white text.
            case "NB_AppLockTop":
            case "NB_SafeBrowser":{
                return new AppLockTopAdCard(context, adPresenter);
            }
            case "NB_AppLockTopSmall":
                return new AppLockTopSmallAdCard(context, adPresenter);
        }
        // Any name not matched above reaches this warning and the inherited placement, so a new
        // presenter name needs its own case unless the default view is acceptable.
        log.warn("Unknown adPresenter: " + adPresenter + ", use default nativeAdPlacement");
        return super.createAdView(context, adPresenter);
    }

}
