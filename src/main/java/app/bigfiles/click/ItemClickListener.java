/*
 * Binds a filter dialog's list clicks to FilterTypeDialogFragment.onFilterItemSelected. It passes
 * a position and three resource id arrays, all fixed at construction, ahead of the AdapterView's
 * own click arguments: the clicked view, its index i and its row id j.
 */
package app.bigfiles.click;

import android.view.View;
import android.widget.AdapterView;

import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;

/**
 * Forwards clicks on the filter type list to the filter dialog.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final ScanBigFilesActivity.FilterTypeDialogFragment owner;
    /**
     * Fixed when the listener is made, and separate from the clicked index i that onItemClick
     * receives.
     */
    public final int position;
    public final Integer[] filterTypeResName;
    public final Integer[] filterTypeResNameId;
    public final Integer[] filterTypeDrawableResIds;

    public ItemClickListener(ScanBigFilesActivity.FilterTypeDialogFragment owner, int position, Integer[] filterTypeResName, Integer[] filterTypeResNameId, Integer[] filterTypeDrawableResIds) {
        this.owner = owner;
        this.position = position;
        this.filterTypeResName = filterTypeResName;
        this.filterTypeResNameId = filterTypeResNameId;
        this.filterTypeDrawableResIds = filterTypeDrawableResIds;
    }


    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.owner.onFilterItemSelected(this.position, this.filterTypeResName, this.filterTypeResNameId, this.filterTypeDrawableResIds, adapterView, view, i, j);
    }
}
