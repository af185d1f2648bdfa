/*
 * Predicate that decides whether a given ad type is accepted.
 */
package app.ads.provider.callback;

import ads.config.AdType;

public interface AdFilter {

    boolean accepts(AdType type);

}
