package com.lorririx.boost.imgcompress.othermodel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether a context can still host a dialog.
 */
public class ContextChecker {

    /**
     * True for a null context or one whose activity is finishing or destroyed. Wrappers, such as
     * a dialog's themed context, are unwrapped to find the activity.
     */
    public static boolean isInvalid(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
