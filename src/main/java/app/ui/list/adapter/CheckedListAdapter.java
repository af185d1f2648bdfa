/*
 * Single-choice variant of ListAdapter: it reuses the base binding and divider handling, then
 * checks only the row at selectedPosition, so every item must be a ThinkCheckItem or the cast
 * fails.
 */
package app.ui.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.welvelix.common.ui.thinklist.ThinkCheckItem;
import com.welvelix.common.ui.thinklist.ThinkListItem;

import java.util.List;

public class CheckedListAdapter extends ListAdapter {
    /**
     * Read on every getView call, so a new value shows once rows are requested again.
     */
    public int selectedPosition;

    public CheckedListAdapter(List<ThinkListItem> items, int selectedPosition) {
        super(items);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ThinkListItem getView(int position, View convertView, ViewGroup parent){
        ThinkCheckItem item = (ThinkCheckItem)super.getView(position, convertView, parent);
        item.setChecked(position == this.selectedPosition);
        return item;
    }
}
