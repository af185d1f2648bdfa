/*
 * Interaction listener that also reports when rewards are earned or fail.
 */
package app.ads.provider.callback;

public interface RewardListener extends AdInteractionListener {

    void onRewardEarned();

    void onRewardFailed();

}
