/*
 * Reads and writes ad settings and show history in one private shared preferences file, through
 * small typed get and save helpers. The getters return the given default when no preferences
 * object is available, and the savers return false in that case. Placement-specific entries are
 * stored under prefix keys joined with the placement and, for per-provider times, with the
 * provider string. The disabled vendor list is stored as one pipe-joined string and parsed once
 * into a static set that isVendorEnabled consults. Saves use commit, so they write synchronously
 * and report whether the write succeeded.
 */
package ads.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.superstorm.cleanmaster.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ad.presenter.model.ProviderInfo;

public class AdConfigStore {
    private static final String SHARE_PREFERENCE_NAME = "ad_config";

    private static final String KEY_INTERESITIAL_AD_LAST_SHOW_TIME = "interstitial_ad_last_show_time";

    private static final String KEY_INTERESITIAL_AD_SHOW_TIMES = "ad_show_times_";

    private static final String KEY_ALWAYS_SHOW_ADS = "always_show_ads";

    private static final String KEY_TEST_AD = "use_test_ad";

    private static final String KEY_INTERESTITIAL_LAST_SHOW_TIME_PREFIX = "ad_last_show_time";

    private static final String KEY_INTERESTITIAL_LAST_SHOW_DATE_PREFIX = "ad_last_show_date_";

    private static final String KEY_INSTALL_FROM_GP_LIMIT = "install_from_gp_limit";

    private static final String KEY_DISABLED_VENDOR_LIST = "disabled_vendor_list";

    /**
     * Stored when the disabled list is deliberately empty, so it can be told apart from a missing
     * value, which falls back to the resource defaults.
     */
    private static final String VALUE_EMPTY_ARRAY = "EMPTY_ARRAY";


    private static final String KEY_SHOW_TOAST_WHEN_SHOW_AD = "show_toast_when_show_ad";

    /**
     * Disabled vendor names, built lazily by isVendorEnabled. It is volatile so that
     * double-checked locking publishes the fully built set.
     */
    public static volatile Set<String> vendorSet;

    public static boolean isInstallFromGpLimited(Context context) {
        // Defaults to true when the flag has never been stored.
        return getBoolean(context, KEY_INSTALL_FROM_GP_LIMIT, true);
    }

    public static boolean isVendorEnabled(Context context, String vendor) {
        // Double-checked locking builds the set at most once per process. Later changes to the
        // stored list are not read back into it by this method.
        if (vendorSet == null) {
            synchronized (AdConfigStore.class) {
                if (vendorSet == null) {
                    Set<String> newSet = new HashSet<>();

                    String[] vendorArray = null;
                    String vendorListStr = getString(context, KEY_DISABLED_VENDOR_LIST, null);
                    Log.i("AdConfigHost", "Get enabled vendor list from preference: " + vendorListStr);
                    // There are three cases. No stored value falls back to the resource defaults,
                    // the sentinel gives an empty set, and anything else is split on "|", so "a|b"
                    // gives {a, b}.
                    if (TextUtils.isEmpty(vendorListStr)) {
                        vendorArray = context.getResources().getStringArray(R.array.default_disabled_vendors);
                        Log.i("AdConfigHost", "Get default vendors: " + TextUtils.join("|", vendorArray));
                    } else if (VALUE_EMPTY_ARRAY.equals(vendorListStr)) {
                        Log.i("AdConfigHost", "Vendor list from preference is empty");
                    } else {
                        vendorArray = vendorListStr.split("\\|");
                    }

                    if (vendorArray != null) {
                        Collections.addAll(newSet, vendorArray);
                    }
                    // The set is filled completely before it is assigned, so other threads never
                    // see a partly built set.
                    vendorSet = newSet;
                }
            }
        }

        // A vendor counts as enabled unless it is in the disabled set, so unknown vendors are
        // enabled.
        return !vendorSet.contains(vendor);
    }

    public static void saveInterstitialShowTime(final Context context, long time){
        AdConfigStore.saveLong(context, KEY_INTERESITIAL_AD_LAST_SHOW_TIME, time);
    }

    /**
     * save int value and return whether operation is successful
     */
    public static boolean saveInt(final Context context, String key, int value) {
        SharedPreferences.Editor sPE = AdConfigStore.getEditor(context);
        if (sPE == null) {
            return false;
        }
        sPE.putInt(key, value);
        // commit writes synchronously and returns false if the write fails.
        return sPE.commit();
    }

    public static boolean saveShowTimes(final Context context, String placement, int value){
        // The key is the prefix followed directly by the placement, so placement "home" gives
        // "ad_show_times_home".
        return AdConfigStore.saveInt(context, KEY_INTERESITIAL_AD_SHOW_TIMES + placement, value);
    }


    public static void saveLastShowTime(final Context context, String placement, ProviderInfo entity, long time){

        // The key joins prefix, placement and provider string with underscores, e.g.
        // "ad_last_show_time_home_P" for placement home and provider string P. getLastShowTime
        // reads only the placement-level key, "ad_last_show_time_home".
        AdConfigStore.saveLong(context, KEY_INTERESTITIAL_LAST_SHOW_TIME_PREFIX + "_" + placement + "_" + entity.getProviderStr(), time);
    }

    public static void saveLastShowTime(final Context context, String placement, long time){
        AdConfigStore.saveLong(context, KEY_INTERESTITIAL_LAST_SHOW_TIME_PREFIX + "_" + placement, time);
    }

    public static void saveLastAdShowTime(final Context context, long time){
        // Uses the bare prefix as its key, a global last-show time kept apart from the
        // per-placement keys.
        AdConfigStore.saveLong(context, KEY_INTERESTITIAL_LAST_SHOW_TIME_PREFIX, time);
    }

    /**
     * save String value and return whether operation is successful
     */
    public static boolean saveString(final Context context, String key, String value) {
        SharedPreferences.Editor sPE = AdConfigStore.getEditor(context);
        if (sPE == null) {
            return false;
        }
        sPE.putString(key, value);
        return sPE.commit();
    }

    public static boolean saveDate(final Context context, String placement, String today){
        return AdConfigStore.saveString(context, KEY_INTERESTITIAL_LAST_SHOW_DATE_PREFIX + placement, today);
    }

    /**
     * save Long value and return whether operation is successful
     */
    public static boolean saveLong(final Context context, String key, long value) {
        SharedPreferences.Editor sPE = AdConfigStore.getEditor(context);
        if (sPE == null) {
            return false;
        }
        sPE.putLong(key, value);
        return sPE.commit();
    }

    public static boolean getBoolean(final Context context, String key, boolean defValue){
        SharedPreferences pref = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return defValue;
        }
        return pref.getBoolean(key, defValue);
    }

    public static String getString(final Context context, String key, String defValue){
        SharedPreferences pref = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return defValue;
        }
        return pref.getString(key, defValue);
    }

    public static long getLong(final Context context, String key, long defValue){
        SharedPreferences pref = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return defValue;
        }
        return pref.getLong(key, defValue);
    }

    public static int getInt(final Context context, String key, int defValue){
        SharedPreferences pref = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return defValue;
        }
        return pref.getInt(key, defValue);
    }

    public static String getDate(final Context context, String placement){
        // Returns null when no date has been saved for the placement.
        return AdConfigStore.getString(context, KEY_INTERESTITIAL_LAST_SHOW_DATE_PREFIX + placement, null);
    }

    public static long getInterstitialShowTime(final Context context) {
        // Defaults to 0 when no interstitial show time has been saved.
        return AdConfigStore.getLong(context, KEY_INTERESITIAL_AD_LAST_SHOW_TIME, 0);
    }

    public static boolean isAlwaysShowAds(Context context){
        return AdConfigStore.getBoolean(context, KEY_ALWAYS_SHOW_ADS, false);
    }

    public static int getShowTimes(final Context context, String placement){
        return AdConfigStore.getInt(context, KEY_INTERESITIAL_AD_SHOW_TIMES + placement, 0);
    }

    public static long getLastShowTime(Context context, String placement){
        return AdConfigStore.getLong(context, KEY_INTERESTITIAL_LAST_SHOW_TIME_PREFIX + "_" + placement, 0);
    }

    public static boolean isTestAd(Context context){
        return AdConfigStore.getBoolean(context, KEY_TEST_AD, false);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences pre = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pre == null) {
            return null;
        }
        return pre.edit();
    }

    public static void setDisabledVendors(final Context context, String[] vendors) {
        // Null or empty input stores the sentinel rather than an empty string, because an empty
        // stored value would make isVendorEnabled fall back to the resource defaults.
        if(vendors != null && vendors.length > 0){
            AdConfigStore.saveString(context, KEY_DISABLED_VENDOR_LIST, TextUtils.join("|", vendors));
        }else{
            AdConfigStore.saveString(context, KEY_DISABLED_VENDOR_LIST, VALUE_EMPTY_ARRAY);
        }

    }

    public static boolean isShowToastWhenShowAd(Context context){
        return AdConfigStore.getBoolean(context, KEY_SHOW_TOAST_WHEN_SHOW_AD, false);
    }
}
