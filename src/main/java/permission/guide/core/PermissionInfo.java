/*
 * Supplies the names, summary, icons, status type, action and accessibility service details that a
 * permission guide shows.
 */
package permission.guide.core;

import android.graphics.drawable.Drawable;

public interface PermissionInfo {
    String getName();
    String getDisplayName();
    String getSummary();
    Drawable getIcon();
    Drawable getDisabledIcon();
    int getStatusType();
    String getAction();
    String getAccessibilityServiceClassName();
    String getAccessibilityTitle();
    String getAccessibilitySummary();
}
