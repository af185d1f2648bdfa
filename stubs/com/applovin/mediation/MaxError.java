// Stand-in for AppLovin MAX mediation (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.mediation;

/** The error of a MAX ad load or show. */
public interface MaxError {
    int getCode();

    String getMessage();
}
