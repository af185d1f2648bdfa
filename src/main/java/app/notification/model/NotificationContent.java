/*
 * Carries what one notification shows. The title and text are fixed at construction, while the
 * button label, large and small icon resource ids, action string and bitmap are left for callers
 * to assign afterwards.
 */
package app.notification.model;

import android.graphics.Bitmap;

/**
 * 通知内容
 */

public class NotificationContent {

    public final CharSequence title;
    public final CharSequence text;
    public CharSequence buttonText;
    public int iconResId;
    public int smallIconResId;
    public String action;
    public Bitmap bitmap;

    /**
     * @param title 大标题
     * @param text  小标题
     */
    public NotificationContent(CharSequence title, CharSequence text) {
        this.title = title;
        this.text = text;
    }
}
