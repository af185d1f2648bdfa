/*
 * Template ad placement for the app-lock bottom slot that inflates the bottom-card layout and
 * draws both the advertiser name and the promotion text in white.
 */
package app.ads.card;

import android.content.Context;

import com.superstorm.cleanmaster.R;

import ads.nativead.placement.TemplateAdPlacement;

public class AppLockBottomAdCard extends TemplateAdPlacement {

    public AppLockBottomAdCard(Context context, String adPresenter) {
        super(context, adPresenter);
    }

    @Override
    public int getNameColorRes() {
        return R.color.white;
    }

    @Override
    public int getPromotionColorRes() {
        return R.color.white;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_ads_applock_bottom_card;
    }
}
