/*
 * Receives fingerprint results; the shown authenticator passes onError status 1 or 3.
 */
package app.fingerprint;

/**
 * 指纹认证结果回调
 */
public interface FingerprintListener {
    void onSuccess();

    void onError(int status);

    void onFailed();
}
