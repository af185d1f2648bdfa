/*
 * Shows short toasts from a string or a string resource, holding the class lock while each toast
 * is made and shown. Toast.makeText needs a thread that has a Looper, so these methods belong on
 * such a thread, like the main thread. Only showToastRes checks for a null context.
 */
package app.permission.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context contxt, String message) {
        synchronized (ToastUtils.class) {
            synchronized (ToastUtils.class) {
                Toast.makeText(contxt, message, Toast.LENGTH_SHORT).show();

            }
        }
    }

    public static void showToastRes(Context contxt, int resId) {
        synchronized (ToastUtils.class) {
            synchronized (ToastUtils.class) {
                if (contxt == null) {
                    AppLogger.logInfo("", "showToast context == null", new Object[0]);
                    return;
                }
                showToast(contxt, contxt.getResources().getString(resId));

            }
        }
    }
}
