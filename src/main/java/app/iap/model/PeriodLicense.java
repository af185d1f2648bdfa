package app.iap.model;

/**
 * A trial licence limited to a period.
 */
public class PeriodLicense extends TimedLicense {
    @Override
    public LicenseType getType() {
        return LicenseType.Trial;
    }
}
