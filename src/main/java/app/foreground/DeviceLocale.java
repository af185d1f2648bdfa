/*
 * Forces the app's resources onto one process-wide chosen locale. setDefaultLocale stores it.
 * applyLocale rewrites the given context's resource configuration when it differs. wrapContext
 * returns a context built from that locale on API 24 and later. While no locale is set, both leave
 * the context untouched, and getLocale falls back to the system default.
 */
package app.foreground;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import app.lifecycle.CacheManager;

import java.util.Locale;

public class DeviceLocale {

  public static Locale locale;

  @TargetApi(24)
  public static Context createLocaleContext(Context context) {
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    configuration.setLocale(locale);
    // setLocales replaces the whole list with one entry, so the resources see only this locale.
    configuration.setLocales(new LocaleList(locale));
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return context.createConfigurationContext(configuration);
  }

  /**
   * 设置默认的locale。
   */
  public static void setDefaultLocale(Locale l) {
    locale = l;
  }

  public static void resetCache() {
    CacheManager.getInstance().clear();
  }

  /**
   * Compares only the language and country of the context's primary locale with the stored one, so
   * variants and scripts are ignored. The stored locale must be non-null first, which applyLocale
   * checks before calling.
   */
  public static boolean isLocaleSame(Context context) {
    Locale l;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      l = context.getResources().getConfiguration().getLocales().get(0);
    } else {
      l = context.getResources().getConfiguration().locale;
    }
    String lng = l.getLanguage();
    String country = l.getCountry();
    return lng.equals(locale.getLanguage()) && country.equals(locale.getCountry());
  }

  public static Locale getLocale() {
    return locale == null ? Locale.getDefault() : locale;
  }

  public static Context wrapContext(Context context) {
    if (locale == null) {
      return context;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return createLocaleContext(context);
    } else {
      return context;
    }
  }


  public static void applyLocale(Context context) {
    if (locale == null) {
      return;
    }
    // Returning early when they already match avoids an updateConfiguration call.
    if (isLocaleSame(context)) {
      return;
    }
    Resources resources = context.getResources();
    Configuration config = resources.getConfiguration();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      config.setLocale(locale);
      config.setLocales(new LocaleList(locale));
      context.createConfigurationContext(config);
      resources.updateConfiguration(config, displayMetrics);
    } else {
      config.setLocale(locale);
      resources.updateConfiguration(config, displayMetrics);
    }
  }
}
