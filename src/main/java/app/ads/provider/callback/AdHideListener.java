/*
 * Interaction listener that is also told when an ad hides.
 */
package app.ads.provider.callback;

public interface AdHideListener extends AdInteractionListener {

    void onAdHidden();

}
