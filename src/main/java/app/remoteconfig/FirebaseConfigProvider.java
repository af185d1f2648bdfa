/*
 * Connects the generic provider contract to FrcHelper's static Firebase Remote Config state. fetch
 * registers an adapter as FrcHelper's listener and then starts init. During init, FrcHelper calls
 * onReady, which hands a fresh FirebaseConfigStore to the ConfigListener. Later it calls onRefresh
 * whenever a fetched version id changes, which tells the listener to reset.
 */
package app.remoteconfig;

import android.content.Context;

import app.core.ThLogger;

public class FirebaseConfigProvider implements RemoteConfigProvider {
    public static final ThLogger LOG = ThLogger.forTag("FirebaseRemoteConfigProvider");
    public VersionSupplier versionSupplier;

    public interface VersionSupplier {
        int getVersion();
    }

    public FirebaseConfigProvider(VersionSupplier versionSupplier) {
        this.versionSupplier = versionSupplier;
    }

    public class RefreshCallbackAdapter implements FrcHelper.FrcListener {
        public final ConfigListener listener;

        public RefreshCallbackAdapter(FirebaseConfigProvider firebaseConfigProvider, ConfigListener configListener) {
            this.listener = configListener;
        }

        @Override
        public void onRefresh() {
            LOG.trace("FRC onRefresh");
            this.listener.reset();
        }

        @Override
        public void onReady() {
            LOG.trace("FRC onReady");
            this.listener.applyConfig(new FirebaseConfigStore());
        }
    }

    @Override
    public void fetch(Context context, ConfigListener configListener) {
        int version = this.versionSupplier.getVersion();
        // The supplied int becomes the XML defaults resource passed to setDefaultsAsync in
        // FrcHelper.init. The listener has to be stored first because init calls onReady
        // synchronously.
        FrcHelper.initWithListener(version, new RefreshCallbackAdapter(this, configListener));
    }

    @Override
    public void setTestEnabled(boolean testEnabled) {
        // Developer mode makes FrcHelper redirect keys listed in its test-key array to their
        // "test_" variants.
        FrcHelper.setDeveloperMode(testEnabled);
    }

    @Override
    public void setForceRefreshEnabled(boolean forceRefreshEnabled) {
        FrcHelper.setCacheEnabled(forceRefreshEnabled);
    }

    @Override
    public void setConfig(AppInfo config) {
    }
}
