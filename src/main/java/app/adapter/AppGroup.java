/*
 * The group's size is the app list's length, or zero while the list is unset.
 */
package app.adapter;

import java.util.List;

import app.model.DrawableItem;

public class AppGroup extends GroupItem {

    public List<DrawableItem> apps;

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }
}
