package app.junk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Junk clean sums the selection it removes: items grouped by category, each counted once. */
@RunWith(RobolectricTestRunner.class)
public class JunkSelectionTest {

    private static JunkItem item(int type, long size) {
        JunkItem item = new JunkItem(type);
        item.scannedSize.set(size);
        return item;
    }

    @Test
    public void groupsByCategoryAndCountsEachItemOnce() {
        JunkItem cache = item(0, 100);
        JunkItem otherCache = item(0, 50);
        JunkItem apk = item(3, 7);
        JunkSelection selection = new JunkSelection(Arrays.asList(cache, otherCache, apk));
        selection.addItem(cache);

        assertEquals(2, selection.getItems(0).size());
        assertEquals(1, selection.getItems(3).size());
        assertNull(selection.getItems(1));
        assertEquals(157, selection.getTotalSize());
    }
}
