/*
 * Section of system lock items; its count is the list size, or zero when unset.
 */
package app.applock.ui.adapter;

import java.util.List;

public class SystemLockSection extends SectionBase {
    public List<SystemLockItem> items;

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }
}
