package app.iap.billing;

import android.content.Context;

/**
 * The billing set-up an IabController starts with: the app context and its store channel.
 */
public class BillingConfig {
    public final Context context;
    public final String channel;

    public BillingConfig(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }
}
