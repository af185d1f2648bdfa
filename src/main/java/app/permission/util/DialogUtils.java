/*
 * Exposes a static dismissDialog entry point whose body takes no action on the dialog it receives.
 */
package app.permission.util;

import android.app.Dialog;

public class DialogUtils {

    public static void dismissDialog(Dialog dialog) {
    }
}
