/*
 * Owns the process-wide controller and wires it to a provider. configure passes the stored test
 * and force-refresh flags to the provider, then starts fetch with an InitCallback. applyConfig
 * initializes the singleton. Later reset calls clear the caches, send the event keys and reapply
 * placeholders. loadEventFilters turns config arrays into tracker filters.
 */
package app.remoteconfig;

import android.content.Context;

import app.tracker.core.EasyTracker;

import java.util.HashSet;

public class RemoteConfigInitializer extends RemoteConfigController {
    public static volatile RemoteConfigInitializer instance;

    public class InitCallback implements ConfigListener {
        public final InitResultListener listener;
        public final AppInfo settings;

        public InitCallback(AppInfo appInfo, InitResultListener initResultListener) {
            this.settings = appInfo;
            this.listener = initResultListener;
        }

        @Override
        public void reset() {
            // Refreshes that arrive before applyConfig has initialized the controller are ignored.
            if (!getInstance().isReady()) {
                return;
            }
            // Caches are cleared before sendEventKeys so that its reads reparse current values.
            getInstance().reset();
            getInstance().sendEventKeys();
            getInstance().applyPlaceholders();
            this.listener.onRefreshed();
            startBackgroundRefresh();
        }

        @Override
        public void applyConfig(ConfigStore remoteConfigProvider) {
            // Each applyConfig creates a new parser seeded with the AppInfo random number.
            getInstance().initialize(remoteConfigProvider, new ConfigValueParser(this.settings.randomNumber), this.settings);
            this.listener.onInitialized();
            startBackgroundRefresh();
        }
    }

    public final void startBackgroundRefresh() {
        new Thread(DeferredInitRunnable.INSTANCE).start();
    }

    public static RemoteConfigInitializer getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (RemoteConfigInitializer.class) {
                if (instance == null) {
                    instance = new RemoteConfigInitializer();
                }
            }
        }
        return instance;
    }

    public void configure(Context context, RemoteConfigProvider provider, AppInfo appInfo, InitResultListener initResultListener) {
        provider.setTestEnabled(RemoteConfigPrefs.isTestEnabled(context));
        provider.setForceRefreshEnabled(RemoteConfigPrefs.isForceRefreshEnabled(context));
        provider.setConfig(appInfo);
        // With FirebaseConfigProvider, fetch reaches FrcHelper.init, which calls onReady and
        // therefore applyConfig before this call returns.
        provider.fetch(context, new InitCallback(appInfo, initResultListener));
    }

    public static void loadEventFilters() {
        // A whitelist takes precedence: when one is present, the blacklist key is never read.
        JsonArrayReader whitelist = getInstance().getWrapperForKey("com_EventWhitelist", null);
        int i = 0;
        if (whitelist != null) {
            HashSet whitelistSet = new HashSet();
            int whitelistSize = whitelist.size();
            while (i < whitelistSize) {
                whitelistSet.add(whitelist.getString(i));
                i++;
            }
            EasyTracker.getInstance().setWhitelist(whitelistSet);
            return;
        }
        // The counter is still 0 here, because the whitelist loop runs only in the branch that
        // returns.
        JsonArrayReader blacklist = getInstance().getWrapperForKey("com_EventBlacklist", null);
        if (blacklist != null) {
            HashSet blacklistSet = new HashSet();
            int blacklistSize = blacklist.size();
            while (i < blacklistSize) {
                blacklistSet.add(blacklist.getString(i));
                i++;
            }
            EasyTracker.getInstance().setBlacklist(blacklistSet);
        }
    }
}
