/*
 * The group's size is the sized-item list's length, or zero while the list is unset.
 */
package app.adapter;

import java.util.List;

import app.model.SizedItem;

public class SizedGroup extends GroupItem {

    public List<SizedItem> sizedItems;

    @Override
    public int getCount() {
        return sizedItems == null ? 0 : sizedItems.size();
    }
}
