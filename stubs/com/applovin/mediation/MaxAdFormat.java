// Stand-in for AppLovin MAX mediation (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.mediation;

/** The formats of a MAX banner view: a 320x50 banner or a 300x250 rectangle. */
public enum MaxAdFormat {
    BANNER,
    MREC
}
