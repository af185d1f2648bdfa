/*
 * Template ad placement for the app-lock top slot, also used for the safe-browser presenter, with
 * the top-card layout and white name and promotion text.
 */
package app.ads.card;

import android.content.Context;

import com.superstorm.cleanmaster.R;

import ads.nativead.placement.TemplateAdPlacement;

public class AppLockTopAdCard extends TemplateAdPlacement {

    public AppLockTopAdCard(Context context, String adPresenter) {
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
        return R.layout.view_ads_applock_top_card;
    }
}
