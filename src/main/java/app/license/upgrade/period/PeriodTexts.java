/*
 * Formats a caller-supplied content string with a SubscriptionInfo's billing period. The title
 * uses one format resource per period type. The summary uses a single format resource when count
 * is 1, and otherwise appends a plural quantity string. A null info, or a period type not listed,
 * returns the content unchanged, and LIFETIME ignores the content.
 */
package app.license.upgrade.period;

import android.content.Context;

import com.superstorm.cleanmaster.R;

import app.iap.model.SubscriptionInfo;

public class PeriodTexts {
    public static String formatPeriodTitle(Context context, SubscriptionInfo info, String content) {
        if (info == null) {
            return content;
        }

        // Switching on a null periodType throws NullPointerException, so info.periodType must be
        // set.
        switch (info.periodType) {
            case DAY:
                return context.getString(R.string.z_res_0x7f11035a, content);
            case WEEK:
                return context.getString(R.string.B_res_0x7f11035c, content);
            case MONTH:
                return context.getString(R.string.A_res_0x7f11035b, content);
            case YEAR:
                return context.getString(R.string.C_res_0x7f11035d, content);
            case LIFETIME:
                return context.getString(R.string.t_res_0x7f110290);
        }

        return content;
    }

    public static String formatPeriodSummary(Context context, SubscriptionInfo info, String content) {
        if (info == null) {
            return content;
        }
        switch (info.periodType) {
            case DAY:
                // For count 1 the content fills a single format resource. For count 3 the result
                // is content + " / " + the plural form picked for 3, with 3 also passed as the
                // format argument.
                return info.count == 1
                        ? context.getString(R.string.D_res_0x7f11035e, content)
                        : content + " / " + context.getResources().getQuantityString(R.plurals.a_res_0x7f0f0002, info.count, info.count);
            case WEEK:
                return info.count == 1
                        ? context.getString(R.string.F_res_0x7f110360, content)
                        : content + " / " + context.getResources().getQuantityString(R.plurals.c, info.count, info.count);
            case MONTH:
                return info.count == 1
                        ? context.getString(R.string.E_res_0x7f11035f, content)
                        : content + " / " + context.getResources().getQuantityString(R.plurals.b, info.count, info.count);
            case YEAR:
                return info.count == 1
                        ? context.getString(R.string.G_res_0x7f110361, content)
                        : content + " / " + context.getResources().getQuantityString(R.plurals.d, info.count, info.count);
            case LIFETIME:
                return context.getString(R.string.t_res_0x7f110290);
        }
        // Reached only by period types that no case handles.
        return content;
    }
}
