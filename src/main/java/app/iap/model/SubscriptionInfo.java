package app.iap.model;

import java.util.Locale;

/**
 * A billing period such as "1m" or "1y": a count of days, weeks, months or years, or lifetime.
 */
public class SubscriptionInfo {
    public enum PeriodType {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        LIFETIME
    }

    public final PeriodType periodType;
    public final int count;

    public SubscriptionInfo(PeriodType periodType, int count) {
        this.periodType = periodType;
        this.count = count;
    }

    /**
     * The period of a one-time product.
     */
    public static SubscriptionInfo getDefault() {
        return new SubscriptionInfo(PeriodType.LIFETIME, 1);
    }

    /**
     * Reads a count followed by d, w, m or y ("3m" is three months); null for anything else.
     */
    public static SubscriptionInfo parse(String text) {
        if (text == null || text.length() < 2) {
            return null;
        }
        String lower = text.toLowerCase(Locale.US);
        int count;
        try {
            count = Integer.parseInt(lower.substring(0, lower.length() - 1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (count <= 0) {
            return null;
        }
        switch (lower.charAt(lower.length() - 1)) {
            case 'd':
                return new SubscriptionInfo(PeriodType.DAY, count);
            case 'w':
                return new SubscriptionInfo(PeriodType.WEEK, count);
            case 'm':
                return new SubscriptionInfo(PeriodType.MONTH, count);
            case 'y':
                return new SubscriptionInfo(PeriodType.YEAR, count);
            default:
                return null;
        }
    }
}
