package app.cleaner.feature.browser.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system picker for a file that a web page asks to upload.
 */
public class FileChooserUtils {

    /**
     * A null mime type lets the user pick any file. The picked file comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void openChooser(Activity activity, String mimeType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType != null ? mimeType : "*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }
}
