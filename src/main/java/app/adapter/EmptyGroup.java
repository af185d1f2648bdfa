/*
 * The group's size is the empty-item list's length, or zero while the list is unset.
 */
package app.adapter;

import java.util.List;

import app.model.EmptyItem;

public class EmptyGroup extends GroupItem {

    public List<EmptyItem> emptyItems;

    @Override
    public int getCount() {
        return emptyItems == null ? 0 : emptyItems.size();
    }
}
