/*
 * Keeps stored clean configs in step with scan events. The first phase deletes a package's config
 * through the shared helper. The third phase adds a fresh config, and the second phase does
 * nothing. Every phase returns false.
 */
package app.notify.clean.core;

import android.content.Context;

import app.scan.dispatch.ScanListenerManager;

public class ConfigChangeListener implements ScanListenerManager.ScanListener
{
    @Override
    public boolean onFirstPhase(final Context context, final String packageName, final boolean isThirdParty)
    {
        NotificationManagerHelper.getInstance(context).deleteConfig(packageName);
        return false;
    }

    @Override
    public boolean onThirdPhase(final Context context, final String packageName, final boolean isThirdParty)
    {
        NotificationManagerHelper.getInstance(context).addConfig(packageName);
        return false;
    }

    @Override
    public boolean onSecondPhase(final Context context, final String packageName, final boolean isThirdParty)
    {
        return false;
    }
}
