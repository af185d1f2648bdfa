/*
 * Section of package names; its count is the list size, or zero when unset.
 */
package app.applock.ui.adapter;

import app.applock.model.PackageName;

import java.util.List;

public class AppItemsSection extends SectionBase {
    public List<PackageName> apps;

    @Override
    public int getCount() {
        if (apps == null) {
            return 0;
        } else {
            return apps.size();
        }
    }
}
