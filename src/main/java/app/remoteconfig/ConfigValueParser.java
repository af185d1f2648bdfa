/*
 * Turns remote-config text into typed values. Before conversion, it substitutes placeholders and
 * resolves choice expressions. A "|" list is settled either at random by weight or by comparing
 * the per-user fixedRandomNumber against inclusive [min,max] ranges. Entries marked "$$EMPTY$$"
 * become empty strings. Every typed getter treats null or emptyValue as unset and returns its
 * default, and it also returns the default when the resolved text cannot be parsed.
 */
package app.remoteconfig;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core.ThLogger;
import org.json.JSONArray;
import org.json.JSONException;

public class ConfigValueParser {

  public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("350A020B2B02350801090D3831170B1A0A343E1505021D"));
  public Map<String, String> placeholders;
  /**
   * Raw text equal to this, or null, counts as unset.
   */
  public String emptyValue = "";
  /**
   * Per-user number tested against ranges; a negative value makes pickFixedRangeValue return null.
   */
  public int fixedRandomNumber;

  /**
   * The last character is the unit (s, m, h or d) and the rest must be a long; for example "2h"
   * gives 2 × 3600000 = 7200000. Null input, input shorter than two characters, a non-numeric
   * prefix or an unknown unit each give -1.
   */
  public static long parseTimeToMillis(String timeStr) {
    if (timeStr == null) {
      log.error("TimeStr is null");
      return -1;
    }
    if (timeStr.length() < 2) {
      log.error("Wrong format. TimeStr: " + timeStr);
      return -1;
    }

    long time;
    try {
      String time_str = timeStr.substring(0, timeStr.length() - 1);
      time = Long.parseLong(time_str);
    } catch (NumberFormatException ex) {
      log.error("Wrong format. TimeStr: " + timeStr);
      return -1;
    }

    long unit;
    if (timeStr.endsWith("s")) {
      unit = 1000;
    } else if (timeStr.endsWith("m")) {
      unit = 60 * 1000;
    } else if (timeStr.endsWith("h")) {
      unit = 60 * 60 * 1000;
    } else if (timeStr.endsWith("d")) {
      unit = 24 * 60 * 60 * 1000;
    } else  {
      log.error("Unexpected timeStr:" + timeStr);
      return -1;
    }
    return time * unit;
  }

  public ConfigValueParser(int number) {
    fixedRandomNumber = number;
  }

  public void setPlaceholders(Map<String, String> placeholders) {
    this.placeholders = placeholders;
  }

  public void setEmptyValue(String emptyValue) {
    this.emptyValue = emptyValue;
  }

  /**
   * Each key found in the string has all its occurrences replaced, in the map's iteration order;
   * keys mapped to null are skipped.
   */
  public final String replacePlaceholders(String rawString) {
    if (placeholders == null) {
      return rawString;
    }
    for (String key : placeholders.keySet()) {
      if (rawString.contains(key)) {
        String value = placeholders.get(key);
        if (value != null) {
          rawString = rawString.replace(key, value);
        }
      }
    }

    return rawString;
  }

  // Entry forms: "a|b" (choice), "value[min,max]" (range), "value{weight}" (weighted).
  public final WeightedValue parseEntry(String value) {
    String raw = value.trim();
    if (TextUtils.isEmpty(raw)) {
      return null;
    }
    if (raw.contains("|")) {
      String chosenValue = resolveChoice(raw);
      return new WeightedValue(chosenValue, -1);
    }
    if (raw.contains("[")) {
      try {
        String rangeString = raw.substring(raw.indexOf("[") + 1, raw.indexOf("]"));
        String[] rangeValues = rangeString.trim().split(",");
        if (rangeValues.length == 2) {
          int min = Integer.parseInt(rangeValues[0].trim());
          int max = Integer.parseInt(rangeValues[1].trim());
          if (min <= fixedRandomNumber && max >= fixedRandomNumber) {
            return new WeightedValue(raw.substring(0, raw.indexOf("[")), -1);
          }
          log.trace("User random number doesn't hit. FixedRandomNumber: " + fixedRandomNumber +
              ", Range: " + rangeString);
        } else {
          log.error("Cannot get range from " + rangeString);
        }
      } catch (Exception e) {
        log.error(e);
      }
      return null;
    }
    if (raw.contains("{")) {
      try {
        String weightString = raw.substring(raw.indexOf("{") + 1, raw.indexOf("}"));
        int w = Integer.parseInt(weightString);
        raw = raw.substring(0, raw.indexOf("{"));
        return new WeightedValue(raw, w);
      } catch (Exception e) {
        log.error(e);
      }
    }
    return new WeightedValue(raw, -1);
  }

  /**
   * Any "[" in the list selects range matching, otherwise a weighted random pick; either can
   * return null. Text without "|" passes through unchanged.
   */
  public final String resolveChoice(String choiceExpression) {
    String chosen;
    if (choiceExpression.contains("|")) {
      if (choiceExpression.contains("[")) {
        chosen = parseRangedChoices(choiceExpression);
      } else {
        chosen = parseWeightedChoices(choiceExpression);
      }
    } else {
      chosen = choiceExpression;
    }
    chosen = "$$EMPTY$$".equals(choiceExpression) ? "" : chosen;
    return chosen;
  }

  public final boolean isEmptyValue(String raw) {
    return raw == null || TextUtils.equals(raw, emptyValue);
  }

  /**
   * Choices are resolved before the unit is parsed, so "1h|2h" picks one at random.
   */
  public long getTime(String raw, long defaultValue) {
    if (isEmptyValue(raw)) {
      return defaultValue;
    }

    raw = raw.trim();
    String timeStr = resolveChoice(raw);
    long t = parseTimeToMillis(timeStr);
    if (t >= 0) {
      return t;
    }
    log.error("Time string is in wrong format: " + timeStr + ", return default value");
    return defaultValue;
  }

  /**
   * Weight defaults to 1, so "a{3}|b" has total weight 4 and picks a three times in four. If a
   * weight fails to parse, the entry keeps weight 1 and its braces.
   */
  public final String parseWeightedChoices(String rawValue) {
    if (rawValue == null) {
      return null;
    }
    if (!rawValue.contains("|")) {
      return null;
    }
    String[] values = rawValue.split("\\|");
    List<WeightedValue> weightedValues = new ArrayList<>();
    for (String v : values) {
      String value = v.trim();
      int weight = 1;
      if (value.contains("{")) {
        try {
          String weightString = value.substring(value.indexOf("{") + 1, value.indexOf("}"));
          weight = Integer.parseInt(weightString);
          value = value.substring(0, value.indexOf("{"));
        } catch (Exception e) {
          log.error(e);
        }
      }
      weightedValues.add(new WeightedValue(value, weight));
    }
    return pickWeightedValue(weightedValues);
  }

  /**
   * Entries without brackets get [0,0] and match only when the number is 0. The first entry whose
   * range contains the number wins; with 70, "a[0,49]|b[50,99]" gives b.
   */
  public final String parseRangedChoices(String rawValue) {
    if (!rawValue.contains("|")) {
      return null;
    }

    String[] values = rawValue.split("\\|");
    List<RangedValue> rangedValues = new ArrayList<>();
    // Range state is shared across entries: an entry whose range can't be parsed keeps the previous one.
    String rangeString = null;
    String[] rangeValues = new String[0];
    int min = 0;
    int max = 0;
    for (String v : values) {
      String value = v.trim();
      if (value.contains("[")) {
        try {
          rangeString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));
          rangeValues = rangeString.trim().split(",");
        } catch (Exception e) {
          log.error(e);
        }
        if (rangeValues.length == 2) {
          // A non-numeric bound is logged and the previous range is kept.
          try {
            int lo = Integer.parseInt(rangeValues[0].trim());
            int hi = Integer.parseInt(rangeValues[1].trim());
            min = lo;
            max = hi;
          } catch (NumberFormatException e) {
            log.error(e);
          }
          value = value.substring(0, value.indexOf("["));
        } else {
          log.error("Cannot get range from " + rangeString);
        }
      } else {
        min = 0;
        max = 0;
      }
      rangedValues.add(new RangedValue(value, min, max));
    }
    return pickFixedRangeValue(rangedValues);
  }

  /**
   * Plain and range-matched entries are kept in order. Weighted entries count only when there are
   * no plain entries, and then a single one is picked. A JSONException, or no usable entry at all,
   * gives defaultValue.
   */
  public String[] getStringArray(JSONArray rawData, String[] defaultValue) {
    if (rawData == null) {
      return defaultValue;
    }
    ArrayList<String> resultValues = null;
    ArrayList<WeightedValue> weightedValues = null;
    for (int i = 0; i < rawData.length(); i++) {
      try {
        String raw = rawData.getString(i);
        WeightedValue weightedValue = parseEntry(raw);
        if (weightedValue == null) {
          continue;
        }
        if (weightedValue.weight != -1) {
          if (weightedValues == null) {
            weightedValues = new ArrayList<>();
          }
          weightedValues.add(weightedValue);
        } else {
          String value = weightedValue.text;
          if (value != null) {
            if (resultValues == null) {
              resultValues = new ArrayList<>();
            }
            resultValues.add(value);
          }
        }
      } catch (JSONException e) {
        log.error(e);
        return defaultValue;
      }
    }

    if (resultValues != null) {
      return resultValues.toArray(new String[0]);
    }
    if (weightedValues != null) {
      String w = pickWeightedValue(weightedValues);
      return new String[] {w};
    }
    return defaultValue;
  }

  /**
   * Replacement runs only with a non-empty map and text containing "${"; the replaced text is not
   * trimmed before choice resolution.
   */
  public String getString(String raw, String defaultValue) {
    if (isEmptyValue(raw)) {
      return defaultValue;
    }

    String replaceString = null;
    if (placeholders != null && placeholders.size() > 0 && raw.contains("${")) {
      replaceString = replacePlaceholders(raw);
      log.trace("Replace place holder. RawString: " + raw + ", ReplaceString:" + replaceString);
    }

    raw = replaceString != null ? replaceString : raw.trim();
    return resolveChoice(raw);
  }

  public long getLong(String raw, long defaultValue) {
    if (isEmptyValue(raw)) {
      return defaultValue;
    }

    raw = raw.trim();
    String numberStr = resolveChoice(raw);
    long value;
    try {
      value = Long.parseLong(numberStr);
      return value;
    } catch (NumberFormatException e) {
      log.error(e);
      return defaultValue;
    }
  }

  /**
   * Values are read through reader.getLong, which parses duration strings, so "30s" becomes 30000.
   * Zero, negative and unparseable values are dropped, which can leave an empty list.
   */
  public List<Pair<String, Long>> getLongPairs(JsonObjectReader reader, List<Pair<String, Long>> defaultValue) {
    if (reader == null) {
      return defaultValue;
    }
    ArrayList<Pair<String, Long>> values = new ArrayList<>();

    Iterator<String> rawData = reader.keys();
    while (rawData.hasNext()) {
      String k = rawData.next();
      long v = reader.getLong(k, 0);
      if (v > 0) {
        Pair<String, Long> pair = new Pair<>(k, v);
        values.add(pair);
      }
    }

    return values;
  }

  /**
   * "true", like any text other than YES or NO, yields defaultValue.
   */
  public boolean getBoolean(String raw, boolean defaultValue) {
    if (isEmptyValue(raw)) {
      return defaultValue;
    }

    raw = raw.trim();
    String boolString = resolveChoice(raw);
    if ("YES".equalsIgnoreCase(boolString)) {
      return true;
    }
    if ("NO".equalsIgnoreCase(boolString)) {
      return false;
    }
    log.error("Boolean string " + boolString + ", return default value");
    return defaultValue;
  }

  /**
   * Weight -1 marks an unweighted entry in parseEntry.
   */
  public static class WeightedValue {
    public String text;
    public int weight;

    public WeightedValue(String value, int num) {
      text = value;
      weight = num;
    }
  }

  public static class RangedValue {
    public String text;
    public int min;
    public int max;

    public RangedValue(String value, int start, int end) {
      text = value;
      min = start;
      max = end;
    }
  }

  /**
   * Draws r in [0, total) and walks the cumulative weights; with weights 3 and 1, r of 0 to 2
   * picks the first. A total of zero or less makes Random.nextInt throw IllegalArgumentException.
   */
  public final String pickWeightedValue(List<WeightedValue> weightedValues) {
    if (weightedValues == null) {
      return null;
    }
    int totalWeight = 0;
    for (WeightedValue w : weightedValues) {
      totalWeight += w.weight;
    }
    log.trace("Total weight: " + totalWeight);

    int randomNumber = new Random().nextInt(totalWeight);
    log.trace("randomNumber: " + randomNumber);
    int currentWeight = 0;
    for (WeightedValue wv : weightedValues) {
      currentWeight += wv.weight;
      if (randomNumber < currentWeight) {
        log.trace("DataWithWeightChosen: " + wv.text);
        return wv.text;
      }
    }
    return null;
  }

  /**
   * The first entry whose inclusive range contains fixedRandomNumber wins; null when none does.
   */
  public final String pickFixedRangeValue(List<RangedValue> rangedValues) {
    if (rangedValues == null) {
      return null;
    }

    if (fixedRandomNumber < 0) {
      log.error("mFixedRandomNumber not initialized");
      return null;
    }

    log.trace("mFixedRandomNumber: " + fixedRandomNumber);
    for (RangedValue r : rangedValues) {
      if (fixedRandomNumber >= r.min && fixedRandomNumber <= r.max) {
        log.trace("Choose " + r.text);
        return r.text;
      }
    }
    return null;
  }
}
