/*
 * Runs fingerprint authentication through FingerprintManagerCompat, tying each attempt to an
 * AES/CBC key in the Android keystore that requires user authentication. authenticate checks
 * enrolment and hardware, builds the keystore, cipher and key generator, creates the key,
 * initialises the cipher with it and starts the scan. Results reach the current
 * FingerprintListener through the inner AuthCallback. cancelAuthentication marks the cancel as its
 * own and drops the callback and listener, so the error the cancel produces is swallowed rather
 * than reported. Failing steps log and return false.
 */
package app.fingerprint;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.core.ThLogger;

public class FingerprintAuthenticatorImpl implements FingerprintAuthenticator {
    public static final ThLogger logger = ThLogger.forTag("BuiltInFingerprint");
    public FingerprintManagerCompat fingerprintManager;
    public FingerprintListener listener;
    public CancellationSignal cancellationSignal;
    public FingerprintManagerCompat.AuthenticationCallback authCallback;
    /**
     * Set by cancelAuthentication and cleared when a scan starts or when the cancel's error
     * arrives. It lets AuthCallback tell a requested cancel from a real error.
     */
    public boolean selfCancelled = false;
    public KeyStore keyStore;
    public Cipher cipher;
    public KeyGenerator keyGenerator;

    public FingerprintAuthenticatorImpl(Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
    }

    @Override
    public boolean authenticate(Context context, FingerprintListener listener) {
        // The listener is stored before the null check, so a null argument also clears a listener
        // left from an earlier call.
        this.listener = listener;
        if (listener == null) {
            logger.trace("FingerprintListener is null");
            return false;
        }
        if (!isFingerprintAvailable()) {
            // Status 3 is also what AuthCallback reports for help messages and for scanner errors
            // other than code 7.
            this.listener.onError(3);
            logger.debug("Fingerprint is not available");
            return false;
        }
        // Creates a fresh key on every call. Below Android M it returns false, so authentication
        // never starts there.
        if (!initFingerprint()) {
            logger.trace("Init failed.");
            return false;
        }

        // A new signal for each attempt; cancelAuthentication later uses it to stop this scan.
        cancellationSignal = new CancellationSignal();

        selfCancelled = false;
        if (!initCipher(cipher, "default_key")) return false;
        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        // The callback is reused across attempts and recreated only after cancelAuthentication has
        // cleared it. AuthCallback compares itself with this field to ignore events from a
        // callback that has been replaced.
        if (authCallback == null) {
            authCallback = new AuthCallback();
        }

        try {
            // Flags are 0 and no Handler is passed. An exception from the framework call is logged
            // and returned as false, with no listener callback.
            fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, authCallback, null);
            return true;
        } catch (Exception e) {
            logger.error("Fingerprint authenticate failed", e);
            return false;
        }
    }

    @Override
    public boolean isHardwareDetected(Context context) {
        // The context argument is not used; the manager built in the constructor answers.
        return fingerprintManager.isHardwareDetected();
    }

    @Override
    public boolean hasEnrolledFingerprints(Context context) {
        // An exception from the framework query counts as no enrolled fingerprints.
        try {
            return fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
            logger.error(e);
        }
        return false;
    }

    @Override
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            // The flag is set before cancel(), so the error that the cancel triggers is recognised
            // in AuthCallback as self-inflicted.
            selfCancelled = true;
            try {
                cancellationSignal.cancel();
            } catch (Exception e) {
                logger.error("Failed to cancel fingerprint", e);
            }
            cancellationSignal = null;
        }
        // With the callback and listener cleared, a later event from the old AuthCallback fails
        // the this != authCallback test or finds no listener, so nothing reaches the previous
        // caller.
        authCallback = null;
        listener = null;
    }

    public final boolean isFingerprintAvailable() {
        // Unlike hasEnrolledFingerprints, exceptions here are not caught. Enrolment is checked
        // before hardware.
        return fingerprintManager.hasEnrolledFingerprints() && fingerprintManager.isHardwareDetected();
    }

    public final boolean initFingerprint() {
        logger.trace("==> initFingerPrint");
        // From API 23 the keystore, cipher and key generator are looked up in turn, and each
        // nested catch logs which lookup failed. Success means createKey succeeded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Only obtains the keystore object; createKey and initCipher load it later.
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                try {
                    cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                            + "/" + KeyProperties.BLOCK_MODE_CBC
                            + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                    try {
                        keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                        return createKey("default_key");
                    } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                        logger.error("Failed to get an instance of KeyGenerator", e);
                        return false;
                    }
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                    logger.error("Failed to get an instance of Cipher", e);
                    return false;
                }
            } catch (KeyStoreException e) {
                logger.error("Failed to get an instance of KeyStore", e);
                return false;
            }
        }
        // Reached only below API 23, where the method reports failure.
        logger.trace("<== initFingerPrint");
        return false;
    }

    public final boolean initCipher(Cipher cipher, String keyName) {
        // Returns false if initFingerprint has not yet set the keystore and cipher.
        if (keyStore == null || cipher == null) return false;
        try {
            // load(null) must run before entries can be read from the Android keystore.
            keyStore.load(null);
            // A missing or unusable key, like any other failure in this block, is logged and
            // turned into false.
            SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return true;
        } catch (Exception e) {
            logger.error("Failed to init Cipher", e);
            return false;
        }
    }

    public final boolean createKey(String keyName) {
        try {
            keyStore.load(null);
            // The key allows encrypt and decrypt with CBC and PKCS7, matching the cipher
            // transformation built in initFingerprint. Requiring user authentication ties the
            // cipher's use to a successful scan.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // From API 24 the key is also invalidated when a new fingerprint is enrolled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }

            keyGenerator.init(builder.build());

            // This inner catch separates generation failures from spec or keystore failures, which
            // the outer catch handles; both return false.
            try {
                keyGenerator.generateKey();
                return true;
            } catch (Exception e) {
                logger.error("Generate key exception", e);
                return false;
            }
        } catch (Exception e) {
            logger.error(e);
            return false;
        }
    }

    /**
     * Translates framework events into FingerprintListener calls. Each method checks the listener
     * first, since cancelAuthentication may have cleared it.
     */
    public class AuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            logger.error("Fingerprint onAuthenticationError, errMsgId: " + errMsgId + ", errString: " + errString);
            // An error caused by our own cancel, or arriving on a callback that is no longer the
            // current one, is consumed, and the flag is reset.
            if (selfCancelled || this != authCallback) {
                logger.trace("Self cancel");
                selfCancelled = false;
            } else if (listener != null) {
                // Error code 7 maps to status 1; every other error code maps to status 3.
                if (errMsgId == 7) {
                    listener.onError(1);
                } else {
                    listener.onError(3);
                }
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (listener != null) {
                listener.onFailed();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Help messages are logged at error level and reported with the same status 3 as
            // errors.
            logger.error("Fingerprint onAuthenticationHelp, helpMsgId: " + helpMsgId + ", helpString: " + helpString);
            if (listener != null) {
                listener.onError(3);
            }
        }
    }
}
