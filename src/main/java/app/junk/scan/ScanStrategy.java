package app.junk.scan;

import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

/**
 * One kind of junk scan. It reports the bytes and items it finds to a ScanListener.
 */
public interface ScanStrategy {

    void scanJunk(ScanListener listener);

    /**
     * Receives a scanner's findings; isCancelled stops the scanner early.
     */
    interface ScanListener {

        void onBytesScanned(long bytes);

        void onItemFound(JunkItem item);

        boolean isCancelled();
    }
}
