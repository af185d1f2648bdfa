/*
 * AppLovin ad provider factory whose MAX mediation path is on by default.
 */
package app.ads.applovin;

public class ApplovinFactory extends BaseApplovinAdProviderFactory {

    public ApplovinFactory() {
        super("Applovin");
    }

    @Override
    public boolean isMaxDefault() {
        return true;
    }
}
