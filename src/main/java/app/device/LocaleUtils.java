package app.device;

import android.content.Context;

import com.superstorm.cleanmaster.R;

import java.util.Locale;

/**
 * Reads the app's language codes ("en", "zh_TW") as Locales and names them for display.
 */
public class LocaleUtils {

    /**
     * Null for a null or empty code, which means following the system language.
     */
    public static Locale parseLocale(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        String[] parts = code.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The language's name in that language, or "follow system" for a null code.
     */
    public static String getLocaleDisplayName(Context context, String code) {
        Locale locale = parseLocale(code);
        if (locale == null) {
            return context.getString(R.string.follow_system);
        }
        String name = locale.getDisplayName(locale);
        return name.isEmpty() ? code : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
