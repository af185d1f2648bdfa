package app.iap.model;

/**
 * A pro licence bought once, with no end.
 */
public class LifetimeLicense extends LicenseInfo {
    @Override
    public LicenseType getType() {
        return LicenseType.ProLifetime;
    }
}
