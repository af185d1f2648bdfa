package permission.guide.core;

/**
 * Defaults: the display name falls back to getName, and the summary, action and accessibility
 * service details are null.
 */
public abstract class AbstractPermissionInfo implements PermissionInfo {

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public abstract String getName();

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getAccessibilityServiceClassName() {
        return null;
    }

    @Override
    public String getAccessibilityTitle() {
        return null;
    }

    @Override
    public String getAccessibilitySummary() {
        return null;
    }
}
