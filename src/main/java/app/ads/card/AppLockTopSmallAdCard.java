/*
 * Keeps the app-lock top card's white text colors and swaps in only the smaller top-card layout.
 */
package app.ads.card;

import android.content.Context;

import com.superstorm.cleanmaster.R;

public class AppLockTopSmallAdCard extends AppLockTopAdCard {

    public AppLockTopSmallAdCard(Context context, String adPresenter) {
        super(context, adPresenter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_ads_applock_top_card_small;
    }
}
