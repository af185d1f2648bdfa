/*
 * Looks up a named child of a storage access framework DocumentFile, and builds child document
 * Uris by appending an encoded name to a parent Uri string.
 */
package app.storage.document;

import androidx.documentfile.provider.DocumentFile;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;

import app.core.ThLogger;

public class DocumentFinder {
    public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("23000C11320218132906083A2F130B1F0A16"));

    @TargetApi(21)
    public static DocumentFile findFileQuickly(Context context, DocumentFile parent, String displayName) {
        Uri childUri = buildChildUri(parent.getUri(), displayName);
        if (null == childUri) {
            log.warn("Build child file uri failed, use original way to find files");
            return parent.findFile(displayName);
        }
        // 子文件 Uri 只用于日志，查找仍按原方式进行
        log.trace("Child file uri in findFileQuickly: " + childUri.toString());
        log.trace("Use the old way to find file");
        return parent.findFile(displayName);
    }

    /**
     * Appends without a separator when the parent Uri ends in an encoded colon, as a volume root
     * such as "primary%3A" does; otherwise it prefixes "/", which Uri.encode turns into "%2F". For
     * example, a parent ending "%3ADCIM" with the name "a.jpg" gives "...%3ADCIM%2Fa.jpg".
     */
    public static Uri buildChildUri(Uri parent, String name) {
        final String parentStr = parent.toString();
        Uri childUri;
        if (parentStr.endsWith(Uri.encode(":"))) {
            childUri = Uri.parse(parentStr + Uri.encode(name));
        } else {
            childUri = Uri.parse(parentStr + Uri.encode("/" + name));
        }
        return childUri;
    }

}
