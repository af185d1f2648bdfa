/*
 * Stores the app lock's settings through static getters and setters over one ConfigStore named
 * app_lock. Each getter and setter pair shares a string key, and each getter supplies the value
 * used when nothing has been stored. Setters return ConfigStore's boolean result, except the two
 * cache setters, which return nothing. LockSettingsManager calls several of these setters and
 * sends a change notification after a successful write.
 */
package app.lock.settings;

import android.content.Context;

import app.core.ConfigStore;

public class AppLockSettings {
    /**
     * Every method shares this store, so each key string must stay unique within it. Renaming a
     * key leaves the old stored value unread, and the getter falls back to its default.
     */
    public static final ConfigStore configStore = new ConfigStore("app_lock");

    public static boolean isLockEnabled(Context appContext) {
        // Defaults to false, so the lock stays off until setLockEnabled stores true.
        return configStore.getBoolean(appContext, "lock_enabled", false);
    }

    public static boolean setLockEnabled(Context appContext, boolean enabled) {
        return configStore.putBoolean(appContext, "lock_enabled", enabled);
    }

    public static boolean setInited(Context appContext, boolean value) {
        return configStore.putBoolean(appContext, "inited", value);
    }

    public static boolean isInited(Context appContext) {
        // Defaults to false until setInited stores true.
        return configStore.getBoolean(appContext, "inited", false);
    }

    public static int getLockType(Context appContext) {
        // Returns 1 when no lock type has been stored. setLockType accepts any int without
        // checking its range.
        return configStore.getInt(appContext, "lock_type", 1);
    }

    public static boolean setLockType(Context appContext, int lockType) {
        return configStore.putInt(appContext, "lock_type", lockType);
    }

    public static int getWrongPasswordEntriesCount(Context appContext) {
        // Returns 1 when no count has been stored. The setter stores any int, including zero or a
        // negative value.
        return configStore.getInt(appContext, "wrong_password_entries_count", 1);
    }

    public static boolean setWrongPasswordEntriesCount(Context appContext, int count) {
        return configStore.putInt(appContext, "wrong_password_entries_count", count);
    }

    public static void setInstalledRecommendToLockAppsCache(Context appContext,
            String encrypted) {
        // Stores the given string unchanged and ignores the store's result; this method does no
        // encryption itself.
        configStore.putString(appContext, "installed_recommend_to_lock_apps_cache", encrypted);
    }

    /**
     * Gets the cached installed recommend to lock apps.
     *
     * @param appContext your app context.
     */
    public static String getInstalledRecommendToLockAppsCache(Context appContext) {
        // Returns null when nothing has been cached, so callers must handle a missing cache.
        return configStore.getString(appContext, "installed_recommend_to_lock_apps_cache",
                null);
    }

    public static long getCacheInstalledRecommendToLockAppsTime(Context appContext) {
        // Returns 0 when no cache time has been stored.
        return configStore.getLong(appContext,
                "cache_installed_recommend_to_lock_apps_time", 0);
    }

    public static void setCacheInstalledRecommendToLockAppsTime(Context appContext,
            long time) {
        configStore.putLong(appContext,
                "cache_installed_recommend_to_lock_apps_time", time);
    }

    public static String getPatternCodeHash(Context appContext) {
        // Returns null until a value is stored. Whatever string was passed to setPatternCodeHash
        // comes back unchanged, because no hashing happens in this class.
        return configStore.getString(appContext, "pattern_code_hash", null);
    }

    public static boolean setPatternCodeHash(Context appContext, String hash) {
        return configStore.putString(appContext, "pattern_code_hash", hash);
    }

    public static boolean isHidePatternPathEnabled(Context appContext) {
        // Defaults to false, so the pattern path is shown unless this flag has been stored as
        // true.
        return configStore.getBoolean(appContext, "hide_pattern_path_enabled", false);
    }

    public static boolean setHidePatternPathEnabled(Context appContext, boolean enabled) {
        return configStore.putBoolean(appContext, "hide_pattern_path_enabled", enabled);
    }

    public static String getPinCodeHash(Context appContext) {
        // Works like the pattern pair: null when nothing is stored, and the string is stored and
        // returned unchanged.
        return configStore.getString(appContext, "pin_code_hash", null);
    }

    public static boolean setPinCodeHash(Context appContext, String hash) {
        return configStore.putString(appContext, "pin_code_hash", hash);
    }

    public static boolean isRandomPasswordKeyboardEnabled(Context appContext) {
        return configStore.getBoolean(appContext, "random_password_keyboard_enabled",
                false);
    }

    public static boolean setRandomPasswordKeyboardEnabled(Context appContext,
            boolean enabled) {
        return configStore.putBoolean(appContext, "random_password_keyboard_enabled",
                enabled);
    }

    public static boolean isNewLockAppInstallerEnabled(Context appContext) {
        return configStore.getBoolean(appContext, "new_lock_app_installer_enabled",
                false);
    }

    public static boolean isDelayLockEnabled(Context appContext) {
        // Defaults to true. It is one of four settings here that start enabled, together with the
        // two hint flags and vibration feedback.
        return configStore.getBoolean(appContext, "delay_lock_enabled", true);
    }

    public static boolean setDelayLockEnabled(Context appContext, boolean enabled) {
        return configStore.putBoolean(appContext, "delay_lock_enabled", enabled);
    }

    public static boolean isLockNewAppsHintEnabled(Context appContext) {
        // Defaults to true until setLockNewAppsHintEnabled stores false.
        return configStore.getBoolean(appContext, "lock_new_apps_hint_enabled", true);
    }

    public static boolean setLockNewAppsHintEnabled(Context appContext, boolean value) {
        return configStore.putBoolean(appContext, "lock_new_apps_hint_enabled", value);
    }

    public static boolean isAppRelockingHintsEnabled(Context appContext) {
        return configStore.getBoolean(appContext, "app_relocking_hints_enabled", true);
    }

    public static boolean isFingerprintUnlockEnabled(Context appContext) {
        // Defaults to false; LockSettingsManager.setFingerprintUnlock writes this key and then
        // sends a change notification.
        return configStore.getBoolean(appContext, "fingerprint_unlock_enabled", false);
    }

    public static boolean setFingerprintUnlockEnabled(Context appContext, boolean value) {
        return configStore.putBoolean(appContext, "fingerprint_unlock_enabled", value);
    }

    public static boolean isVibrationFeedbackEnabled(Context appContext) {
        // Defaults to true, so feedback stays on until setVibrationFeedbackEnabled stores false.
        return configStore.getBoolean(appContext, "vibration_feedback_enabled", true);
    }

    public static boolean setVibrationFeedbackEnabled(Context appContext, boolean value) {
        return configStore.putBoolean(appContext, "vibration_feedback_enabled", value);
    }

    public static String getEncryptedSecurityAnswer(Context appContext) {
        // Returns the answer string exactly as it was stored. This class does no encryption and no
        // comparison, so checking an answer is up to the caller.
        return configStore.getString(appContext, "encrypted_security_answer",
                null);
    }

    public static boolean setEncryptedSecurityAnswer(Context appContext,
            String answer) {
        return configStore.putString(appContext, "encrypted_security_answer",
                answer);
    }

    public static String getSecurityQuestion(Context appContext) {
        // Returns null until a question is saved; LockSettingsManager writes the question and the
        // answer together.
        return configStore.getString(appContext, "security_question", null);
    }

    public static boolean setSecurityQuestion(Context appContext,
            String value) {
        return configStore.putString(appContext, "security_question", value);
    }

    public static boolean hasShownUsageAccessGuide(Context appContext) {
        return configStore.getBoolean(appContext, "has_shown_usage_access_guide", false);
    }

    public static boolean setHasShownUsageAccessGuide(Context appContext,
            boolean value) {
        return configStore.putBoolean(appContext, "has_shown_usage_access_guide",
                value);
    }

    public static boolean isShownDisguiseLockGuide(Context appContext) {
        return configStore.getBoolean(appContext, "shown_disguise_lock_guide",
                false);
    }

    public static boolean setShownDisguiseLockGuide(Context appContext,
            boolean value) {
        return configStore.putBoolean(appContext, "shown_disguise_lock_guide",
                value);
    }

    /**
     * 一次解锁即解锁全部的开关
     *
     * @param context your app context
     * @return true if this feature is enabled
     */
    public static boolean isUnlockOnceToUnlockAllEnabled(Context context) {
        return configStore.getBoolean(context,
                "unlock_once_to_unlock_all_enabled", false);
    }

    public static long getLastCleanLockedAppDbTime(Context appContext) {
        // Returns -1 when no clean time has been stored. Values passed to the setter are stored
        // unchanged.
        return configStore.getLong(appContext,
                "last_clean_locked_app_db_time", -1);
    }

    public static boolean setLastCleanLockedAppDbTime(Context appContext,
            long timeMs) {
        return configStore.putLong(appContext,
                "last_clean_locked_app_db_time", timeMs);
    }

    public static boolean isBreakInAlertEnabled(Context appContext) {
        // Defaults to false; LockSettingsManager.setBreakInAlertEnabled writes this key and then
        // sends a change notification.
        return configStore.getBoolean(appContext, "break_in_alert_enabled", false);
    }

    public static boolean setBreakInAlertEnabled(Context appContext,
            boolean value) {
        return configStore.putBoolean(appContext, "break_in_alert_enabled", value);
    }

    public static boolean hasShownBreakInAlertPermissionGuide(Context appContext) {
        return configStore.getBoolean(appContext,
                "has_shown_break_in_alert_permission_guide", false);
    }

    public static boolean setHasShownBreakInAlertPermissionGuide(
            Context appContext, boolean value) {
        return configStore.putBoolean(appContext,
                "has_shown_break_in_alert_permission_guide", value);
    }

    public static boolean isDisguiseEnabled(Context context) {
        // Defaults to false. This is a single flag in this store, separate from the per-row
        // disguise_lock column of the locked_app table.
        return configStore.getBoolean(context, "disguise_enabled", false);
    }

    public static boolean setDisguiseEnabled(Context context, boolean enabled) {
        return configStore.putBoolean(context, "disguise_enabled", enabled);
    }

    public static boolean isDisguiseLockInited(Context context) {
        // Defaults to false. It is stored under its own key, apart from disguise_enabled, so the
        // two flags can differ.
        return configStore.getBoolean(context, "is_disguise_lock_inited", false);
    }

    public static boolean setDisguiseLockInited(Context context, boolean enabled) {
        return configStore.putBoolean(context, "is_disguise_lock_inited", enabled);
    }
}
