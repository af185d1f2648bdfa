package app.appdata;

import com.lorririx.boost.mireria.model.junkItem.JunkItem;

import java.util.Comparator;

/**
 * Orders junk items by scannedSize, largest first.
 */
public final class JunkItemSizeComparator implements Comparator {

    public static final JunkItemSizeComparator INSTANCE = new JunkItemSizeComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        // Subtracts the first item from the second, so larger sizes sort earlier.
        return (int) (((JunkItem) obj2).scannedSize.get() - ((JunkItem) obj).scannedSize.get());
    }
}
