package app.iap.model;

/**
 * Play Billing product kind: a one-time in-app product or a subscription.
 */
public enum SkuType {
    INAPP,
    SUBS
}
