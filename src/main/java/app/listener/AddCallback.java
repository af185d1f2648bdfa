package app.listener;

import com.lorririx.boost.antivirus.ui.activity.AntivirusMainActivity;

import app.market.ListPopup;
import app.model.BaseItem;

/**
 * Forwards a popup click to the host's onItemPopupResult, together with the item captured at
 * construction.
 */
public final class AddCallback implements ListPopup.ItemClickListener {

    public final AntivirusMainActivity.ThreatItemClickListener host;
    public final BaseItem item;

    public AddCallback(AntivirusMainActivity.ThreatItemClickListener host, BaseItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onItemClick(ListPopup.PopupItem popupItem) {
        host.onItemPopupResult(item, popupItem);
    }

}
