/*
 * Stores and checks lock secrets. A PIN or pattern is turned into a SHA-1-plus-MD5 hex digest and
 * saved through LockSettingsManager, while the security answer is DES-encrypted with secretKey and
 * later decrypted for comparison. setPrimaryLock and setSecondaryLock switch the lock type before
 * saving the digest, and isDigestMatch recomputes the digest of entered input to compare it with a
 * stored one.
 */
package app.lock.apps;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core.ThLogger;
import app.foreground.HexUtils;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import app.security.crypto.CryptoUtils;

public class LockCrypto {

    public static final ThLogger logger = ThLogger.forClass(LockCrypto.class);

    /**
     * Derived once at class load by CryptoUtils.desDecryptDefault; encrypt, decrypt and
     * matchesStoredKey all depend on it, so changing it leaves previously saved answers
     * undecryptable.
     */
    public static final String secretKey = CryptoUtils.desDecryptDefault("40170E01BFEFE09D9443BC61FF711302");

    /**
     * The comparison ignores case, so "Blue" matches a stored "blue"; a null key is rejected
     * before any decryption happens.
     */
    public static boolean matchesStoredKey(Context context, String key) {
        return key != null && key.equalsIgnoreCase(
                CryptoUtils.desDecrypt(secretKey, AppLockSettings.getEncryptedSecurityAnswer(context)));
    }

    public static boolean isDigestMatch(String key, String encoded) {
        // Returns false when either argument is null or empty, otherwise compares against a
        // freshly computed digest of key, so the stored value must have been produced by
        // digestSha1Md5.
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(encoded) && encoded.equals(digestSha1Md5(key));
    }

    /**
     * Gives the same result as isDigestMatch for every input.
     */
    public static boolean isDigestEqual(String key, String encoded) {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(encoded) && encoded.equals(digestSha1Md5(key));
    }

    public static void saveEncryptedKey(Context context, String question, String secret) {
        // save encrypted secret
        LockSettingsManager.getInstance(context).saveSecurityQuestionAndAnswer(question, encrypt(secret));
    }

    public static void setSecondaryLock(Context context, String password) {
        // Lock type 2 goes with the PIN hash saved below; setLockType is called only when the
        // stored type differs.
        if (AppLockSettings.getLockType(context) != 2) {
            LockSettingsManager.getInstance(context).setLockType(2);
        }

        // save PIN code hash
        LockSettingsManager.getInstance(context).setPinCodeHash(digestSha1Md5(password));
    }

    public static void setPrimaryLock(Context context, String password) {
        // Lock type 1 goes with the pattern hash saved below.
        if (AppLockSettings.getLockType(context) != 1) {
            LockSettingsManager.getInstance(context).setLockType(1);
        }

        // save Pattern Code hash
        LockSettingsManager.getInstance(context).setPatternCodeHash(digestSha1Md5(password));
    }

    /**
     * Returns null for null input or when a digest algorithm is unavailable; otherwise returns the
     * SHA-1 hex followed by the MD5 hex of the same bytes, built from 20 and 16 digest bytes
     * respectively.
     */
    public static String digestSha1Md5(String str) {
        if(str == null) {
            return null;
        }
        // String.getBytes() uses the platform default charset, so the digest of non-ASCII input
        // depends on that charset.
        byte[] clearByes = str.getBytes();
        String clearHex;
        String md5Hex;
        String algorithm = null;

        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(clearByes);
            clearHex = HexUtils.bytesToHex(sha1);

            // Set before the MD5 lookup so the log message names MD5 when that lookup fails.
            algorithm = "MD5";
            byte[] md5 = MessageDigest.getInstance("MD5").digest(clearByes);
            md5Hex = HexUtils.bytesToHex(md5);
        } catch (NoSuchAlgorithmException e) {
            logger.error("Failed to encode string because of missing algorithm: " + algorithm);
            return null;
        }

        return clearHex + md5Hex;
    }

    /**
     * Its result is what saveEncryptedKey stores and what decrypt and matchesStoredKey reverse.
     */
    public static String encrypt(String value) {
        return CryptoUtils.desEncrypt(secretKey, value);
    }

    public static String decrypt(String value) {
        return CryptoUtils.desDecrypt(secretKey, value);
    }
}
