/*
 * Singleton permission check whose isAllowed simply returns
 * PermissionHelper.isUsageAccessAvailable(), needing no context.
 */
package app.boost.config;

public final class ProStatusCondition implements PermissionHelper.PermissionCheck {

    public static final ProStatusCondition INSTANCE = new ProStatusCondition();

    @Override
    public final boolean isAllowed() {
        return PermissionHelper.isUsageAccessAvailable();
    }
}
