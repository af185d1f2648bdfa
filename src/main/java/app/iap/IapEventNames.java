/*
 * Holds the string prefixes for purchase view, begin and success events.
 */
package app.iap;

public class IapEventNames {
    public static String viewPrefix = "IAP_VIEW_";
    public static String beginPrefix = "IAP_BEGIN_";
    public static String successPrefix = "IAP_SUCCESS_";
}
