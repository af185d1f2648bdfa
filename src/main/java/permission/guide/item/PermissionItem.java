/*
 * Base for one permission entry: subclasses say whether it is granted, give its state and type id,
 * and open its settings. The two notify methods pass a result to the one registered listener.
 */
package permission.guide.item;

import android.app.Activity;
import android.content.Context;

public abstract class PermissionItem {

    public PermissionItemListener listener;

    public void setListener(PermissionItemListener listener) {
        this.listener = listener;
    }

    /**
     * If no listener is set, the call is dropped silently.
     */
    public void notifyPrimary(int result) {
        if (listener != null) {
            listener.onPrimary(this, result);
        }
    }

    public void notifySecondary(int result) {
        if (listener != null) {
            listener.onSecondary(this, result);
        }
    }

    public abstract boolean isGranted(Context context);

    public abstract void openSettings(Activity activity);

    public abstract int getTypeId();

    public abstract int getStatus(Context context);

    public interface PermissionItemListener {

        void onPrimary(PermissionItem item, int result);

        void onSecondary(PermissionItem item, int result);
    }
}
