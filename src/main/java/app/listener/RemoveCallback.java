package app.listener;

import com.lorririx.boost.antivirus.ui.activity.AntivirusMainActivity;

import app.market.ListPopup;
import app.model.BaseItem;

/**
 * Forwards a popup click to the host's onLabeledItemPopupResult, together with the item captured
 * when this callback was built.
 */
public final class RemoveCallback implements ListPopup.ItemClickListener {

    public final AntivirusMainActivity.ThreatItemClickListener host;
    public final BaseItem item;

    public RemoveCallback(AntivirusMainActivity.ThreatItemClickListener host, BaseItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onItemClick(ListPopup.PopupItem popupItem) {
        host.onLabeledItemPopupResult(item, popupItem);
    }

}
