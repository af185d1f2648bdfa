// Stand-in for AppLovin MAX mediation (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.mediation;

/** The reward a rewarded MAX ad grants. */
public interface MaxReward {
}
