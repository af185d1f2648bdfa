/*
 * Lazily builds a single shared BillingBootstrap through double-checked locking. Loading the class
 * registers a logger tag, and the constructor reads the application context without keeping it.
 */
package app.iap;

import android.content.Context;

import app.core.ThLogger;

public class BillingBootstrap {
    public static BillingBootstrap instance;

    static {
        ThLogger.forTag(ThLogger.decrypt("3307060A343703150C07052C02371706"));
    }

    public BillingBootstrap(final Context context) {
        context.getApplicationContext();
    }

    public static BillingBootstrap getInstance(final Context context) {
        if (BillingBootstrap.instance == null) {
            synchronized (BillingBootstrap.class) {
                // The second check stops two threads that both saw null from each building an
                // instance.
                if (BillingBootstrap.instance == null) {
                    BillingBootstrap.instance = new BillingBootstrap(context);
                }
            }
        }
        return BillingBootstrap.instance;
    }
}
