/*
 * Picks a value from a remote-config entry that holds a JSON array of objects, each with a Value
 * and a Condition map. It returns the first element whose every condition field matches the
 * current device and install. resolveValue reads the array from the ConfigSource given to
 * setSource, which must be called before any lookup, walks the array in order and passes each
 * Condition to checkCondition. checkCondition can rewrite each value through the replacements map,
 * then matchField dispatches on the field name to a regex or equality test, a numeric comparison,
 * a boolean check or a random-range check. The version code and the Play Store install status are
 * captured once, in the constructor.
 */
package app.remoteconfig;

import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppContext;
import app.core.ExceptionReporter;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.foreground.DensityUtils;
import app.foreground.DeviceLocale;
import app.rom.detect.RomDetector;

/**
 * 条件判断处理类：
 * <p>
 * 一. 使用方式:
 * <p>
 * 1. getStringValue方法, 对应key的value为JSONArray类型，每个元素为JSONObject. 每个JSONObject包含一个Value，和一个ConditionMap：
 * <p>
 * key:    [ {
 * "Value": “xxxxxxxx”,
 * "Condition": {
 * "属性值1": “[1,2,3,4]”,
 * "属性值2": “/equal/”,
 * .......
 * }
 * },
 * {
 * .......
 * "Condition": {
 * .......
 * }
 * } ]
 * <p>
 * 2. setReplacements方法, 可以填充若干对key/value键值对.
 * <p>
 * <p>
 * <p>
 * 二：占位符替换规则：
 * <p>
 * 1. 如果JSONArray的条目Condition中的某一项的值包含替换占位符（取值范围在replacements的keys之中）时，会用replacements对应Key的Value来替换
 * <p>
 * 2. 在调用此类的方法时，如果使用setReplacements方法设置了replacements，则可以将一些自定义的或者重复的替换值定义为replacements，
 * <p>
 * 并以key/value的形式放入到replacements的map中，这样在配置中就可以用该key定义做替换了.
 */
public class ConditionProcessor {

    /**
     * Supplies the region, channels, random number and fresh-install time that matchField and
     * inRange read.
     */
    public AppInfo info;

    public ConfigSource source;

    public ThLogger log = ThLogger.forTag("RemoteConfigConditionProcessor");

    /**
     * Optional placeholder map; when it is null or empty, checkCondition does no substitution.
     */
    public Map<String, String> replacements;
    /**
     * Stays 0 when version info cannot be read, so VersionCode conditions then compare against 0.
     */
    public int versionCode;
    public boolean gpInstalled;

    public ConditionProcessor(AppInfo appInfo) {
        info = appInfo;
        AppUtils.VersionInfo versionInfo = AppUtils.getVersionInfo(AppContext.getContext(), AppContext.getContext().getPackageName());
        if (versionInfo != null) {
            versionCode = versionInfo.versionCode;
        }
        gpInstalled = AppUtils.isInstalledFromPlayStore(AppContext.getContext());
    }

    public final boolean matchesPattern(String value, String deviceValue) {
        try {
            if (value.startsWith("/")) {
                Pattern r;
                if (value.endsWith("/")) {
                    r = Pattern.compile(value.substring(1, value.length() - 1));
                } else if (value.endsWith("/i")) {
                    r = Pattern.compile(value.substring(1, value.length() - 2),
                            Pattern.CASE_INSENSITIVE);
                } else {
                    log.error("Invalid regex string");
                    return false;
                }

                return r.matcher(deviceValue).matches();
            } else {
                return value.equalsIgnoreCase(deviceValue);
            }
        } catch (Exception e) {
            log.error(e);
            ExceptionReporter.getInstance().report(e);
            return false;
        }
    }

    /**
     * A plain integer means equality. Otherwise an operator followed by digits, such as ">= 28",
     * is applied with the device value on the left, so ">= 28" passes for SDK 30 and fails for 26.
     */
    public final boolean compareNumber(String targetNumber, int deviceValue) {
        try {
            log.trace("compareNumber. value: " + targetNumber + ", targetNumber: " + deviceValue);
            try {
                int value = Integer.parseInt(targetNumber);
                return value == deviceValue;
            } catch (NumberFormatException unused) {
                //ignore
            }

            // The pattern is anchored and accepts only unsigned digits, so trailing text or a
            // negative operand makes the condition false.
            Pattern regex = Pattern.compile("^(<=|>=|<|>|=|!=)\\s*(\\d+)$");
            Matcher matcher = regex.matcher(targetNumber);
            if (matcher.matches()) {
                String operator = matcher.group(1);
                String target = matcher.group(2);
                if (!TextUtils.isEmpty(operator) && !TextUtils.isEmpty(target)) {
                    int value = Integer.parseInt(target);
                    switch (operator) {
                        case "<=":
                            return deviceValue <= value;
                        case ">=":
                            return deviceValue >= value;
                        case "<":
                            return deviceValue < value;
                        case ">":
                            return deviceValue > value;
                        case "=":
                            return deviceValue == value;
                        case "!=":
                            return deviceValue != value;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            log.error(e);
            ExceptionReporter.getInstance().report(e);
            return false;
        }
    }

    /**
     * Converts the y component of the screen size from pixels to dp and truncates it.
     */
    public final int getScreenHeightDp() {
        int screenHeight = AppUtils.getScreenSize(AppContext.getContext()).y;
        return (int) DensityUtils.pxToDp(AppContext.getContext(), screenHeight);
    }

    /**
     * Only YES or true, in any case, counts as expecting a store install; any other value,
     * including null, expects none. So "no" passes only when the app did not come from the store.
     */
    public final boolean compareGpInstall(String targetValue, boolean deviceInstalled) {
        return (targetValue != null && (targetValue.equalsIgnoreCase("YES") || targetValue.equalsIgnoreCase("true"))) == deviceInstalled;
    }

    /**
     * Expects "[start,end]" with both ends inclusive and tests it against info.randomNumber; for
     * example "[0, 49]" passes for 49 but not for 50. Missing brackets, a count other than two
     * numbers, or numbers that cannot be parsed give false.
     */
    public final boolean inRange(String list) {
        try {
            if (!(list.startsWith("[") && list.endsWith("]"))) {
                return false;
            }

            String listString = list.substring(1, list.length() - 1);

            String[] num = listString.trim().split(",");
            if (num.length != 2) {
                log.error("Cannot get range from " + listString);
                return false;
            }

            int start = Integer.parseInt(num[0].trim());
            int end = Integer.parseInt(num[1].trim());

            if (info.randomNumber >= start && info.randomNumber <= end) {
                return true;
            }
        } catch (Exception e) {
            log.error(e);
            ExceptionReporter.getInstance().report(e);
        }

        return false;
    }

    public void setReplacements(Map<String, String> map) {
        replacements = map;
    }

    public void setSource(ConfigSource source) {
        this.source = source;
    }

    /**
     * Replaces every occurrence of each key in map iteration order, so when keys overlap, the
     * result depends on that order.
     */
    public final String applyReplacements(String targetValue) {
        if (replacements == null) {
            return targetValue;
        }

        for (String key : replacements.keySet()) {
            if (targetValue.contains(key)) {
                String replaceValue = replacements.get(key);
                if (replaceValue != null) {
                    targetValue = targetValue.replace(key, replaceValue);
                }
            }
        }
        return targetValue;
    }

    /**
     * Returns null unless the initializer's isDisabled reports true for com_ConditionEnabled. An
     * explicit key yields key + "_Condition" only if the source reads that as true. Otherwise a
     * copy gets the Condition postfix, and KeyResolver, with checkAllPostfix set, tries only the
     * longest segment chain plus that postfix.
     */
    public String findConditionKey(final ConfigKey key) {
        if (!RemoteConfigInitializer.getInstance().isDisabled("com_ConditionEnabled")) {
            return null;
        }

        if (!TextUtils.isEmpty(key.getKey())) {
            String conditionKey = key.getKey() + "_Condition";
            return source.getBoolean(conditionKey, false) ? conditionKey : null;
        }

        ConfigKey conditionKey = new ConfigKey(key);
        conditionKey.setPostfix(new String[]{"Condition"});

        return KeyResolver.findMatchingKey(conditionKey, new ConfigBooleanChecker(), false, true);
    }

    /**
     * All non-empty fields must pass, and fields with empty values are skipped, so an empty object
     * passes. The first failure ends the scan.
     */
    public final boolean checkCondition(JSONObject jsonObj) {
        if (jsonObj == null) {
            // no condition object always returns false
            return false;
        }

        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            String value = jsonObj.optString(key);

            // if one of condition failed, return easily.
            if (!TextUtils.isEmpty(value)) {
                String resultValue = value.trim();

                // Substitution runs only when a map is set and the value contains a ${ marker.
                if (replacements != null && replacements.size() > 0 && resultValue.contains("${")) {
                    log.trace("Before Replace: " + resultValue);
                    resultValue = applyReplacements(resultValue);
                    log.trace("After Replace: " + resultValue);
                }

                if (!matchField(key, resultValue)) {
                    log.trace("HitCondition Failed. Key:" + key + ", value: " + resultValue);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Unknown field names fail, so a misspelled field makes its whole entry never match.
     */
    public final boolean matchField(String key, String resultValue) {
        switch (key) {
            case "Manufacturer":
                return matchesPattern(resultValue, Build.MANUFACTURER);
            case "Region":
                return matchesPattern(resultValue, info.region);
            case "Language":
                return matchesPattern(resultValue, DeviceLocale.getLocale().getLanguage());
            case "BuildChannel":
                return matchesPattern(resultValue, info.buildChannel);
            case "OSVersionCode":
                return compareNumber(resultValue, Build.VERSION.SDK_INT);
            case "VersionCode":
                return compareNumber(resultValue, versionCode);
            case "RomVersionName":
                String romVersionName = RomDetector.getRom().getVersion();
                boolean result = matchesPattern(resultValue, romVersionName);
                log.trace("Value: " + resultValue + ", romVersionName: " + romVersionName + ", result: " + result);
                return result;
            case "ScreenHeightInDp":
                return compareNumber(resultValue, getScreenHeightDp());
            case "InstallSource":
                String installSource = RemoteConfigPrefs.getInstallSource(AppContext.getContext());
                log.trace("Current Install Source: " + RemoteConfigPrefs.getInstallSource(AppContext.getContext()));
                return matchesPattern(resultValue, installSource);
            case "FirstOpenChannel":
                return matchesPattern(resultValue, info.firstOpenChannel);
            case "GPInstall":
                return compareGpInstall(resultValue, gpInstalled);
            case "RandomNumber":
                return inRange(resultValue);
            case "IntervalSinceFreshInstall":
                // Without a recorded fresh-install time, the interval condition cannot pass.
                if (info.freshInstallTime <= 0) {
                    return false;
                }
                // A negative parse result marks a bad format; otherwise the condition passes once
                // the time since fresh install reaches the parsed duration.
                long t = ConfigValueParser.parseTimeToMillis(resultValue);
                if (t < 0) {
                    log.trace("Target IntervalSinceFreshInstall is in wrong format");
                    return false;
                }
                return (System.currentTimeMillis() - info.freshInstallTime) >= t;
            default:
                return false;
        }
    }

    /**
     * 获取满足条件的 Value 值
     */
    public String getStringValue(String key) {
        return resolveValue(key, new StringValueExtractor());
    }

    /**
     * 获取满足条件的 Value值
     */
    public Object getValue(String key) {
        return resolveValue(key, new ObjectValueExtractor());
    }

    /**
     * Entries that are not objects, or that lack a Condition object, are skipped, so an
     * unconditional fallback must carry an empty Condition. Returns null when the array is
     * missing, is empty or has no passing entry.
     */
    public final <T> T resolveValue(String key, ValueExtractor<T> extractor) {
        log.trace("Get value from key: " + key);
        JSONArray array;

        array = source.getJsonArray(key);
        if (array == null || array.length() <= 0) {
            log.error("Failed to get JSONArray from key. Key: " + key);
            return null;
        }

        for (int j = 0; j < array.length(); j++) {
            final JSONObject obj = array.optJSONObject(j);
            final JSONObject conditionMap = obj == null ? null : obj.optJSONObject("Condition");

            if (conditionMap == null) {
                continue;
            }

            if (checkCondition(conditionMap)) {
                log.trace("HitCondition Pass: " + conditionMap.toString());
                // Only the first passing entry is extracted; later entries are never checked.
                return extractor.extractValue(obj, "Value");
            }

            log.trace("HitCondition Fail: " + conditionMap.toString());
        }

        return null;
    }

    /**
     * Reports the same com_ConditionEnabled flag that findConditionKey checks.
     */
    public boolean isConditionEnabled() {
        RemoteConfigInitializer configInitializer = RemoteConfigInitializer.getInstance();
        return configInitializer.isDisabled("com_ConditionEnabled");
    }

    /**
     * Adapts the ConfigSource boolean read to KeyResolver's lookup interface, reading the outer
     * source field at call time.
     */
    public class ConfigBooleanChecker implements KeyResolver.BooleanLookup {
        @Override
        public boolean checkValue(String key, boolean defaultValue) {
            return source.getBoolean(key, defaultValue);
        }

    }

    public interface ValueExtractor<T> {
        T extractValue(JSONObject obj, String key);
    }

    /**
     * optString turns a missing Value into an empty string, whereas ObjectValueExtractor's opt
     * returns null.
     */
    public class StringValueExtractor implements ValueExtractor<String> {

        @Override
        public String extractValue(JSONObject obj, String key) {
            return obj.optString(key);
        }
    }

    public class ObjectValueExtractor implements ValueExtractor<Object> {

        @Override
        public Object extractValue(JSONObject obj, String key) {
            return obj.opt(key);
        }
    }

    /**
     * Backing reader; it must be set through setSource before resolveValue or findConditionKey use
     * it.
     */
    public interface ConfigSource {
        boolean getBoolean(String key, boolean defaultValue);

        JSONArray getJsonArray(String key);
    }
}
