// Stand-in for Google Play services Base (play-services-basement), which Maven Central does not serve.
package com.google.android.gms.common;

/** Thrown where Play services are missing from the device. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
