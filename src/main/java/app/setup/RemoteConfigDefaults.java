/*
 * Singleton that answers the version query with the XML resource id holding the Firebase remote
 * config defaults.
 */
package app.setup;

import app.remoteconfig.FirebaseConfigProvider;
import com.superstorm.cleanmaster.R;

public final class RemoteConfigDefaults implements FirebaseConfigProvider.VersionSupplier {
    public static final RemoteConfigDefaults INSTANCE = new RemoteConfigDefaults();

    @Override
    public final int getVersion() {
        return R.xml.firebase_remote_config_default;
    }
}
