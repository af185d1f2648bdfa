/*
 * Collects one junk category's scan outcome: its type, item count, progress status, scanned and
 * selected byte totals, and the items found.
 */
package app.junk.model;

import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class JunkScanResult {

    public int type;

    public int count = 0;

    /**
     * 1 while this category is being scanned, 2 once its scan has finished.
     */
    public int status;

    /**
     * AtomicLong lets the totals be added to without locking.
     */
    public AtomicLong scannedBytes = new AtomicLong(0);

    public AtomicLong selectedBytes = new AtomicLong(0);

    public final List<JunkItem> items = new ArrayList<>();

    public JunkScanResult(int type) {
        this.type = type;
    }
}
