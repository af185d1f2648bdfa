/*
 * Creates a new FingerprintAuthenticatorImpl for the given context on every call.
 */
package app.fingerprint;

import android.content.Context;

public class FingerprintFactory {
    public static FingerprintAuthenticator createAuthenticator(Context context) {
        return new FingerprintAuthenticatorImpl(context);
    }
}
