/*
 * Forwards a list item click, together with the positions array captured at construction, to the
 * FilterDialog's onItemSelected.
 */
package app.duplicate.listener;

import android.view.View;
import android.widget.AdapterView;

import com.lorririx.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final DuplicateFilesMainActivity.FilterDialog listener;
    /**
     * Kept by reference, so later changes to the array are seen on each click.
     */
    public final Integer[] positions;

    public ItemClickListener(DuplicateFilesMainActivity.FilterDialog listener, Integer[] positions) {
        this.listener = listener;
        this.positions = positions;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        listener.onItemSelected(positions, parent, view, position, id);
    }
}
