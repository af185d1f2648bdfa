/*
 * Produces hex-encoded MD5 digests of byte arrays, strings and files, and does DES encryption and
 * decryption with hex-encoded ciphertext. desEncrypt and desDecrypt both build their key through
 * createDesKey, so the same key string yields matching keys. Most failures are logged through the
 * shared logger and return null. md5OfFile instead returns an empty string when the file cannot be
 * opened.
 */
package app.security.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.core.ThLogger;
import app.foreground.HexUtils;
import app.foreground.IoUtils;

/**
 * Encrypt utilities
 */

public class CryptoUtils {
    /**
     * Logger used only for reporting caught exceptions in this class.
     */
    public static final ThLogger defaultKey = ThLogger.forTag(ThLogger.decrypt("3307060A343413041A1D0D2B1E"));
    /**
     * Key string used by desDecryptDefault, built from hex bytes with the platform default
     * charset.
     */
    public final static String defaultPassword = new String(HexUtils.hexToBytes("676F6F645F6776"));

    /**
     * Only NoSuchAlgorithmException is caught, so a null array throws NullPointerException from
     * bytes.length.
     */
    public static String md5(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes, 0, bytes.length);
            return HexUtils.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            defaultKey.error(e);
        }
        return null;
    }

    public static String md5OfString(String ss) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so the digest of non-ASCII text depends on that
            // setting.
            byte[] bytes = ss.getBytes();
            digest.update(bytes, 0, bytes.length);
            return HexUtils.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            defaultKey.error(e);
        }
        return null;
    }

    /**
     * An unopenable file gives "", while a read failure after opening gives null, so callers can
     * tell the two apart.
     */
    public static String md5OfFile(File file) {
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e) {
            return "";
        }
        try {
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 at end of stream, which ends the loop. Zero-length reads are skipped
            // by the check below.
            while (numRead != -1) {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            return HexUtils.bytesToHex(digest.digest());
        } catch (Exception e) {
            defaultKey.error(e);
            return null;
        } finally {
            // Runs on every path once the stream has been opened, including the error return.
            IoUtils.closeQuietly(fis);
        }
    }

    public static Key createDesKey(String keyStr) {
        if (keyStr == null) {
            return null;
        }
        Key key = null;
        try {
            // Normalizes the string to exactly 16 characters. For example "abc" gets 13 '0'
            // characters appended, giving "abc0000000000000", while a 20-character string keeps
            // its first 16. DESKeySpec then reads only the first 8 bytes, so "abc" yields a key
            // from "abc00000".
            if (keyStr.length() < 16) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 16 - keyStr.length(); i++) {
                    sb.append("0");
                }
                keyStr += sb.toString();
            } else {
                keyStr = keyStr.substring(0, 16);
            }
            DESKeySpec des = new DESKeySpec(keyStr.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(des);
        } catch (Exception e) {
        }
        return key;
    }

    public static String desEncrypt(String keyStr, String plainText) {
        Key key = createDesKey(keyStr);
        if (key == null) {
            return null;
        }
        String encrypedData = null;
        try {
            // Encryption and decryption use the same transformation string, so the provider's
            // default mode and padding match on both sides.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // A null plainText throws inside the try, is logged, and leads to a null result.
            byte[] bytes = cipher.doFinal(plainText.getBytes("UTF8"));
            encrypedData = HexUtils.bytesToHex(bytes);
        } catch (Exception e) {
            defaultKey.error(e.getMessage(), e);
        }
        return encrypedData;
    }

    /**
     * Expects hex ciphertext such as desEncrypt produces with defaultPassword as the key.
     */
    public static String desDecryptDefault(String plainText) {
        return desDecrypt(defaultPassword, plainText);
    }

    public static String desDecrypt(String keyStr, String encrypzData) {
        Key key = createDesKey(keyStr);
        if (key == null) {
            return null;
        }
        String decryptedData = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Input must be the hex form written by desEncrypt. A wrong key or damaged data fails
            // in doFinal, which is logged and returns null.
            byte[] data = HexUtils.hexToBytes(encrypzData);
            decryptedData = new String(cipher.doFinal(data), "UTF8");
        } catch (Exception e) {
            defaultKey.error(e.getMessage(), e);
        }
        return decryptedData;
    }
}
