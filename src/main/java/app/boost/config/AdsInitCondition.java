/*
 * Singleton permission check whose isAllowed is true only when PermissionHelper reports
 * notification permission granted for the app context.
 */
package app.boost.config;

import app.core.AppContext;

public final class AdsInitCondition implements PermissionHelper.PermissionCheck {

    public static final AdsInitCondition INSTANCE = new AdsInitCondition();

    @Override
    public final boolean isAllowed() {
        return PermissionHelper.isNotificationGranted(AppContext.getContext());
    }
}
