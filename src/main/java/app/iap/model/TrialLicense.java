package app.iap.model;

/**
 * The free licence; trialLicenseCreated records whether a trial was already granted from it.
 */
public class TrialLicense extends LicenseInfo {
    public boolean trialLicenseCreated;

    @Override
    public LicenseType getType() {
        return LicenseType.Free;
    }
}
