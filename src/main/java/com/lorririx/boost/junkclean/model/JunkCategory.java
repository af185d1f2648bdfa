/*
 * Groups scanned junk items under a title as a multi-check expandable group for a list UI. The
 * group also keeps a type code and a total size that callers set from outside.
 */
package com.lorririx.boost.junkclean.model;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import java.util.ArrayList;
import java.util.List;

public class JunkCategory extends MultiCheckExpandableGroup {

    public int type;

    public final boolean hasImportant; // 有重要项

    public long totalSize;

    public JunkCategory(int type, String title, List<JunkItem> items) {
        // If any item is flagged important, the group gets an empty list instead of the items. For
        // example, three items with one of them important give a group with no children and
        // hasImportant true.
        super(title, containsImportant(items) ? new ArrayList<JunkItem>() : items);

        totalSize = 0;

        this.type = type;
        hasImportant = containsImportant(items);
        if (!hasImportant) {
            new ArrayList<>(items);
        }
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true at the first item with
     * important set.
     */
    public static boolean containsImportant(List<JunkItem> items) {
        if (items != null) {
            for (JunkItem item : items) {
                if (item.important) return true;
            }
        }
        return false;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

}
