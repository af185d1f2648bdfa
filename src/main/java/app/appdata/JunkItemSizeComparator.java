package app.appdata;

import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import java.util.Comparator;

/**
 * Orders junk items by scannedSize, largest first.
 */
public final class JunkItemSizeComparator implements Comparator {

    public static final JunkItemSizeComparator INSTANCE = new JunkItemSizeComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        // Compares the second item with the first, so larger sizes sort earlier.
        return Long.compare(((JunkItem) obj2).scannedSize.get(), ((JunkItem) obj).scannedSize.get());
    }
}
