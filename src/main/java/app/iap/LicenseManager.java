/*
 * Keeps the app's current license in the "LicenseProfile" config store as encrypted JSON, with a
 * key tied to the device. loadLicense reads the stored text, decrypts it and rebuilds the matching
 * license subclass through parseLicense. updateLicense is the inverse path: it compares the new
 * license with the stored one, serializes it with licenseToJson and stores it encrypted, then
 * calls notifyLicenseChanged. That call records a downgrade code and posts a LicenseChangeEvent,
 * and a tracker event follows. Purchase launching and device support are delegated to
 * UpgradeHelper, which setInitCallback initializes.
 */
package app.iap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.iap.model.LicenseInfo;
import app.iap.model.LicenseSource;
import app.iap.model.LicenseStatus;
import app.iap.model.LicenseType;
import app.iap.model.LifetimeLicense;
import app.iap.model.PeriodLicense;
import app.iap.model.SubscriptionLicense;
import app.iap.model.TimedLicense;
import app.iap.model.TrialLicense;

import app.core.ConfigStore;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.security.crypto.CryptoUtils;
import app.foreground.FormatUtils;
import app.tracker.core.EasyTracker;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseManager {
    public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("3307060A342B1F040A01173A2419091B1D0B330B1315"));

    // Posted on the event bus when the stored license changes; only the new license is kept.
    public static class LicenseChangeEvent {
        public LicenseInfo license;

        /**
         * newLicense is null when updateLicense clears the stored license, so subscribers must
         * handle a null license.
         */
        public LicenseChangeEvent(LicenseInfo oldLicense, LicenseInfo newLicense) {
            this.license = newLicense;
        }

        public LicenseInfo getLicense() {
            return license;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static LicenseManager instance;
    /**
     * Decrypted once at class load and appended to every storageKey. Changing it means licenses
     * stored under the old key no longer decrypt to the same JSON.
     */
    public static final String keySuffix = CryptoUtils.desDecryptDefault("374244887599FAE6F0B212150B6E0F7B40E7846035AF71D4");

    public final Context context;
    public final ConfigStore profile;
    // Key for encrypting the stored license, derived from the device's Android ID.
    public final String storageKey;

    /**
     * storageKey is fixed for the life of the instance. Text stored under one device's Android ID
     * is read back with that same device-derived key.
     */
    public LicenseManager(final Context context) {
        this.profile = new ConfigStore("LicenseProfile");
        this.context = context.getApplicationContext();
        final String androidId = AppUtils.getAndroidId(this.context);
        this.storageKey = FormatUtils.format(androidId) + LicenseManager.keySuffix;
    }

    /**
     * Returns 0 for null, empty or unparsable text. A zero date matches licenseToJson, which omits
     * begin_date and end_date when they are 0 or less.
     */
    public static long parseDate(final String s) {
        try {
            if (s == null || TextUtils.isEmpty(s)) {
                return 0L;
            }
            // A fresh SimpleDateFormat per call avoids sharing that non-thread-safe class. Parsing
            // uses the device's default time zone, and Locale.US keeps the digits ASCII.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            LicenseManager.log.error("ParseException:", e);
            return 0L;
        }
    }

    /**
     * Uses the same pattern as parseDate, but milliseconds are dropped, so a round trip truncates
     * a time to whole seconds.
     */
    public static String formatDate(final long value) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(value);
    }

    /**
     * The context is used only by the call that creates the instance. Later calls ignore their
     * argument.
     */
    public static LicenseManager getInstance(final Context context) {
        if (LicenseManager.instance == null) {
            synchronized (LicenseManager.class) {
                if (LicenseManager.instance == null) {
                    LicenseManager.instance = new LicenseManager(context);
                }
            }
        }
        return LicenseManager.instance;
    }

    public static LifetimeLicense createLifetimeLicense(final LicenseSource source, final LicenseStatus status) {
        final LifetimeLicense lifetimeLicense = new LifetimeLicense();
        lifetimeLicense.source = source;
        lifetimeLicense.setStatus(status);
        return lifetimeLicense;
    }

    /**
     * parseLicense uses this to build the object for the Free type.
     */
    public static TrialLicense createFreeLicense(final LicenseSource source, final LicenseStatus status) {
        final TrialLicense trialLicense = new TrialLicense();
        trialLicense.source = source;
        trialLicense.setStatus(status);
        return trialLicense;
    }

    /**
     * Returns null when nothing is stored or decryption yields null. It also returns null when the
     * JSON is invalid, when a required key is missing (the JSONException is logged), or when
     * parseLicense does not recognise the type.
     */
    public LicenseInfo loadLicense() {
        final String stored = this.profile.getString(this.context, "LicenseInfo", null);
        if (stored != null) {
            final String json = decryptLicense(stored);
            if (json != null) {
                try {
                    return this.parseLicense(new JSONObject(json));
                } catch (JSONException e) {
                    LicenseManager.log.error(e);
                }
            }
        }
        return null;
    }

    /**
     * Does nothing unless UpgradeHelper.isInitialized() reports true, which is the same test
     * isDeviceSupported uses.
     */
    public void launchPurchase(final Activity activity) {
        if (isDeviceSupported()) {
            UpgradeHelper.showUpgrade(activity);
        }
    }

    /**
     * The result comes directly from PurchaseStore.isPurchased for the application context.
     */
    public boolean isStoreAvailable() {
        return PurchaseStore.isPurchased(this.context);
    }

    public boolean isDeviceSupported() {
        return UpgradeHelper.isInitialized();
    }

    /**
     * Rejects null before forwarding it, so UpgradeHelper.init never receives a null callback.
     */
    public void setInitCallback(final UpgradeHelper.InitParams initCallback) {
        if (initCallback == null) {
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }
        UpgradeHelper.init(initCallback);
    }

    /**
     * Returns 0 when no refresh time has been saved.
     */
    public long getRefreshTimestamp() {
        return this.profile.getLong(this.context, "RefreshLicenseTimestamp", 0L);
    }

    public boolean saveRefreshTimestamp(final long timestamp) {
        return this.profile.putLong(this.context, "RefreshLicenseTimestamp", timestamp);
    }

    /**
     * notifyLicenseChanged writes the codes 0 to 5 here, and getDowngradeType reads them back with
     * a default of 0.
     */
    public void saveDowngradeType(final int downgradeType) {
        this.profile.putInt(this.context, "LicenseDowngraded", downgradeType);
    }

    /**
     * Type, source and status are written as their integer values, which parseLicense turns back
     * into enums through fromValue.
     */
    public final String licenseToJson(final LicenseInfo licenseInfo) {
        if (licenseInfo == null) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", licenseInfo.getType().getValue());
            jsonObject.put("license_source_type", licenseInfo.source.getValue());
            jsonObject.put("status", licenseInfo.getStatus().getValue());
            // Subscription fields are written only when the object is also a TimedLicense, because
            // this check sits inside that branch.
            if (licenseInfo instanceof TimedLicense) {
                final TimedLicense timedLicense = (TimedLicense)licenseInfo;
                jsonObject.put("license_period_month", timedLicense.periodMonth);
                if (timedLicense.beginDate > 0L) {
                    jsonObject.put("begin_date", formatDate(timedLicense.beginDate));
                }
                if (timedLicense.endDate > 0L) {
                    jsonObject.put("end_date", formatDate(timedLicense.endDate));
                }
                if (licenseInfo instanceof SubscriptionLicense) {
                    final SubscriptionLicense subscriptionLicense = (SubscriptionLicense)licenseInfo;
                    jsonObject.put("purchase_token", subscriptionLicense.purchaseToken);
                    jsonObject.put("purchase_state_valid", subscriptionLicense.purchaseStateValid);
                    jsonObject.put("subscription_product_id", subscriptionLicense.subscriptionProductId);
                }
            }
            else if (licenseInfo instanceof TrialLicense) {
                jsonObject.put("is_trial_license_created", ((TrialLicense)licenseInfo).trialLicenseCreated);
            }
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            // A null result makes updateLicense skip the write, but it still notifies and tracks
            // the change.
            return null;
        }
    }

    public int getDowngradeType() {
        return this.profile.getInt(this.context, "LicenseDowngraded", 0);
    }

    public final String encryptLicense(final String s) {
        return CryptoUtils.desEncrypt(this.storageKey, s);
    }

    /**
     * A null result is handled in loadLicense, which then returns null.
     */
    public final String decryptLicense(final String s) {
        return CryptoUtils.desDecrypt(this.storageKey, s);
    }

    /**
     * Dispatches on "type". ProLifetime needs only source and status. ProSubs and Trial also
     * require begin_date and end_date, and ProSubs further requires purchase_token,
     * purchase_state_valid and subscription_product_id. A missing required key throws
     * JSONException.
     */
    public final LicenseInfo parseLicense(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        final LicenseType type = LicenseType.fromValue(jsonObject.getInt("type"));
        final int sourceType = jsonObject.getInt("license_source_type");
        final LicenseStatus status = LicenseStatus.fromValue(jsonObject.getInt("status"));
        final LicenseSource source = LicenseSource.fromValue(sourceType);
        if (type == LicenseType.ProLifetime) {
            return createLifetimeLicense(source, status);
        }
        if (type == LicenseType.ProSubs || type == LicenseType.Trial) {
            final String beginDate = jsonObject.getString("begin_date");
            final String endDate = jsonObject.getString("end_date");
            // A missing period defaults to 0 months.
            final int periodMonth = jsonObject.optInt("license_period_month", 0);
            if (type == LicenseType.ProSubs) {
                final SubscriptionLicense subscriptionLicense = createSubscriptionLicense(source, status);
                subscriptionLicense.purchaseToken = jsonObject.getString("purchase_token");
                subscriptionLicense.purchaseStateValid = jsonObject.getBoolean("purchase_state_valid");
                subscriptionLicense.subscriptionProductId = jsonObject.getString("subscription_product_id");
                subscriptionLicense.beginDate = parseDate(beginDate);
                subscriptionLicense.endDate = parseDate(endDate);
                subscriptionLicense.periodMonth = periodMonth;
                return subscriptionLicense;
            }
            // The Trial type comes back as a PeriodLicense.
            final TimedLicense periodLicense = createPeriodLicense(source, status);
            periodLicense.beginDate = parseDate(beginDate);
            periodLicense.endDate = parseDate(endDate);
            periodLicense.periodMonth = periodMonth;
            return periodLicense;
        }
        else {
            // A missing is_trial_license_created flag counts as false.
            if (type == LicenseType.Free) {
                final TrialLicense freeLicense = createFreeLicense(source, status);
                boolean trialLicenseCreated = false;
                if (jsonObject.has("is_trial_license_created")) {
                    trialLicenseCreated = jsonObject.getBoolean("is_trial_license_created");
                }
                freeLicense.trialLicenseCreated = trialLicenseCreated;
                return freeLicense;
            }
            // Any other type value produces no license.
            return null;
        }
    }

    public final PeriodLicense createPeriodLicense(final LicenseSource source, final LicenseStatus status) {
        final PeriodLicense periodLicense = new PeriodLicense();
        periodLicense.source = source;
        periodLicense.setStatus(status);
        return periodLicense;
    }

    public final SubscriptionLicense createSubscriptionLicense(final LicenseSource source, final LicenseStatus status) {
        final SubscriptionLicense subscriptionLicense = new SubscriptionLicense();
        subscriptionLicense.source = source;
        subscriptionLicense.setStatus(status);
        return subscriptionLicense;
    }

    /**
     * The stored license is decrypted again on every call. Work proceeds only when at least one
     * side is non-null and the two differ by equals. For example, stored null and new null does
     * nothing, stored X and a new license equal to X does nothing, and stored null with a new Y
     * writes Y.
     */
    public void updateLicense(final LicenseInfo licenseInfo) {
        final LicenseInfo license = this.loadLicense();
        if ((license != null || licenseInfo != null) && (license == null || !license.equals(licenseInfo))) {
            if (licenseInfo == null) {
                this.profile.putString(this.context, "LicenseInfo", null);
            }
            else {
                final String json = this.licenseToJson(licenseInfo);
                if (json != null) {
                    this.profile.putString(this.context, "LicenseInfo", this.encryptLicense(json));
                }
            }
            this.notifyLicenseChanged(license, licenseInfo);
            // The tracker value joins the old and new types' string forms with "_to_", using
            // "empty" for a null side.
            EasyTracker.getInstance().sendEvent("license_change", EasyTracker.ParamsBuilder.ofValue(((license != null) ? license.getType() : "empty") + "_to_" + ((licenseInfo != null) ? licenseInfo.getType() : "empty")));
        }
    }

    // Records a downgrade code for pro-to-free transitions, then posts the change event.
    public final void notifyLicenseChanged(final LicenseInfo oldLicense, final LicenseInfo newLicense) {
        if (oldLicense != null && newLicense != null) {
            LicenseManager.log.debug("notifyLicenseChanged, " + oldLicense.getType() + "(" + oldLicense.source + ") -> " + newLicense.getType() + "(" + newLicense.source + ")");
            final LicenseType oldType = oldLicense.getType();
            final LicenseType newType = newLicense.getType();
            // A lifetime-to-free change is coded by source: PLAY_PRO_KEY gives 1, THINK_STORE
            // gives 2 and PLAY_PRO_IAB gives 5. Any other source throws after updateLicense has
            // already written the new license, so the event and the tracking are skipped.
            if (oldType == LicenseType.ProLifetime && newType == LicenseType.Free) {
                if (oldLicense.source == LicenseSource.PLAY_PRO_KEY) {
                    this.saveDowngradeType(1);
                }
                else if (oldLicense.source == LicenseSource.THINK_STORE) {
                    this.saveDowngradeType(2);
                }
                else {
                    if (oldLicense.source != LicenseSource.PLAY_PRO_IAB) {
                        throw new IllegalArgumentException("Unexpected licenseSourceType: " + oldLicense.source);
                    }
                    this.saveDowngradeType(5);
                }
            }
            else if (oldType == LicenseType.ProSubs && newType == LicenseType.Free) {
                this.saveDowngradeType(3);
            }
            else if (oldType == LicenseType.Trial && newType == LicenseType.Free) {
                this.saveDowngradeType(4);
            }
            else {
                this.saveDowngradeType(0);
            }
        }
        else {
            this.saveDowngradeType(0);
        }
        // The code is saved before posting, so subscribers that read getDowngradeType see the
        // value for this change.
        EventBus.getDefault().post(new LicenseChangeEvent(oldLicense, newLicense));
    }

    /**
     * Unlike updateLicense(null), this writes no downgrade code and posts no event or tracking.
     */
    public void clearLicense() {
        this.profile.putString(this.context, "LicenseInfo", null);
    }
}
