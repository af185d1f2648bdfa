package app.fingerprint;

import android.content.Context;

/**
 * 指纹认证接口
 */
public interface FingerprintAuthenticator {
    /**
     * 开始指纹认证
     */
    boolean authenticate(Context context, FingerprintListener listener);

    /**
     * 设备是否支持指纹
     */
    boolean isHardwareDetected(Context context);

    /**
     * 是否录入了指纹
     */
    boolean hasEnrolledFingerprints(Context context);

    /**
     * 取消指纹认证
     */
    void cancelAuthentication();
}
