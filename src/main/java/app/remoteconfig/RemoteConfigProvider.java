package app.remoteconfig;

import android.content.Context;

/**
 * Config backend contract: the setters take flags, then fetch reports through a ConfigListener.
 */
public interface RemoteConfigProvider {
    void fetch(Context context, ConfigListener listener);

    void setConfig(AppInfo config);

    void setForceRefreshEnabled(boolean enabled);

    void setTestEnabled(boolean enabled);
}
