package core.business.app.config;

import android.content.Context;

import app.iap.LicenseManager;
import app.iap.model.LicenseInfo;
import app.iap.model.LicenseStatus;
import app.iap.model.PeriodLicense;

/**
 * Whether the user is inside a free trial of Premium: the stored licence is a trial in force
 * whose period has begun and not yet ended.
 */
public class FreeTrialController {

    public static boolean hasFreeTrial(Context context) {
        LicenseInfo license = LicenseManager.getInstance(context).loadLicense();
        if (!(license instanceof PeriodLicense) || license.getStatus() != LicenseStatus.OK) {
            return false;
        }
        PeriodLicense trial = (PeriodLicense) license;
        long now = System.currentTimeMillis();
        return now >= trial.beginDate && now < trial.endDate;
    }
}
