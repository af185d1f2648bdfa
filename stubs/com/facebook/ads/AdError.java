// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not serve.
package com.facebook.ads;

/** An ad error: a code and a message. */
public class AdError {
    /** The error of a request that got no ad: the stand-in's answer to every load. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
