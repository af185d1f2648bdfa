/*
 * Groups junk items into one set per category type and keeps a running size total that counts each
 * distinct item once.
 */
package app.junk.model;

import android.util.SparseArray;

import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class JunkSelection {

    public SparseArray<Set<JunkItem>> itemsByCategory = new SparseArray<>();

    public long totalSize;

    public JunkSelection(Collection<JunkItem> items) {
        if (items != null && !items.isEmpty()) {
            for (JunkItem item : items) {
                addItem(item);
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Returns null for a category with no items.
     */
    public Set<JunkItem> getItems(int category) {
        return itemsByCategory.get(category);
    }

    public final void addItem(JunkItem item) {
        int category = item.type;
        Set<JunkItem> type = itemsByCategory.get(category);
        if (type == null) {
            type = new HashSet<>();
            itemsByCategory.append(category, type);
        }
        // The size is added only for an item not already in its set, so adding the same item of
        // size 100 twice leaves the total at 100.
        if (!type.contains(item)) {
            totalSize += item.scannedSize.get();
        }
        type.add(item);
    }
}
