/*
 * Holds the process-wide notification-clean state in a singleton built on the application context.
 * It owns the notification record store and the clean config store, an in-memory map of pending
 * intents keyed by package, and the enabled flag kept in NotificationPrefs. Enabling, disabling
 * and single deletions post events on the default EventBus, while batch deletions through
 * forEachNotification post no completion event. Configs are added with an intercept type chosen by
 * ProtectedPackages.
 */
package app.notify.clean.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import app.core.ThLogger;
import app.notify.db.CleanConfigDao;
import app.notify.db.NotificationInfoCursor;
import app.notify.db.NotificationInfoDao;
import app.notify.model.NotificationCleanConfig;
import notification.clean.event.CleanCompleteEvent;
import notification.clean.event.CleanDisabledEvent;
import notification.clean.event.CleanEnabledEvent;

public class NotificationManagerHelper
{
    public static final ThLogger LOG = ThLogger.forClass(NotificationManagerHelper.class);
    @SuppressLint({"StaticFieldLeak"})
    public static volatile NotificationManagerHelper instance;
    /**
     * Not synchronized. It holds one entry per package name, and a later put replaces the earlier
     * intent.
     */
    public HashMap<String, PendingIntent> pendingIntents;
    public NotificationInfoDao notificationDatabase;
    public CleanConfigDao configDatabase;
    public Context context;

    public NotificationManagerHelper(final Context context)
    {
        this.pendingIntents = new HashMap<>();
        // Only the application context is kept, so the singleton holds no activity or service
        // context.
        this.context = context.getApplicationContext();
        this.notificationDatabase = new NotificationInfoDao(this.context);
        this.configDatabase = new CleanConfigDao(this.context);
        this.initConfig();
    }

    public static NotificationManagerHelper getInstance(final Context context)
    {
        // The first caller's context builds the helper, and the context argument of any later call
        // is ignored.
        if (NotificationManagerHelper.instance == null)
        {
            synchronized (NotificationManagerHelper.class)
            {
                if (NotificationManagerHelper.instance == null)
                {
                    NotificationManagerHelper.instance = new NotificationManagerHelper(context);
                }
            }
        }
        return NotificationManagerHelper.instance;
    }

    public void putPendingIntent(final String packageName, final PendingIntent pendingIntent)
    {
        this.pendingIntents.remove(packageName);
        this.pendingIntents.put(packageName, pendingIntent);
    }

    public boolean deleteConfig(final String packageName)
    {
        // A null or empty name returns false without touching the config store.
        if (TextUtils.isEmpty(packageName))
        {
            return false;
        }
        NotificationManagerHelper.LOG.trace("db delete config for " + packageName);
        return this.configDatabase.deleteConfig(packageName);
    }

    public boolean isEnabled()
    {
        return NotificationPrefs.isNotificationCleanEnabled(this.context);
    }

    public final void initConfig()
    {
        this.ensureInfoHash();
    }

    public PendingIntent getPendingIntent(final String packageName)
    {
        return this.pendingIntents.get(packageName);
    }

    public final void ensureInfoHash()
    {
        final String hash = NotificationPrefs.getInfoOpenSuccessHash(this.context);
        // Generated only when the stored lookup returns null: a random UUID string followed by the
        // current time in milliseconds.
        if (hash == null)
        {
            final String value = UUID.randomUUID().toString() + System.currentTimeMillis();
            NotificationPrefs.setInfoOpenSuccessHash(this.context, value);
        }
    }

    public void enable()
    {
        NotificationPrefs.setNotificationCleanEnabled(this.context, true);
        EventBus.getDefault().post(new CleanEnabledEvent());
    }

    public void disable()
    {
        NotificationPrefs.setNotificationCleanEnabled(this.context, false);
        EventBus.getDefault().post(new CleanDisabledEvent());
    }

    /**
     * isBatch true suppresses CleanCompleteEvent. Otherwise the event is posted only when the
     * store reports a deletion. The store's deleted flag is returned unchanged.
     */
    public boolean cleanJunk(boolean isBatch, final int notificationId)
    {
        NotificationManagerHelper.LOG.trace("=> clean junk notification: " + notificationId);
        final boolean deleted = this.notificationDatabase.deleteInfo(notificationId);
        if (deleted && !isBatch)
        {
            EventBus.getDefault().post(new CleanCompleteEvent());
        }
        return deleted;
    }

    public Void forEachNotification(ProgressCallback callback)
    {
        final Cursor cursor = this.notificationDatabase.queryAllInfos();
        // A null cursor means there is nothing to walk, so the callback is never called and null
        // is returned.
        if (cursor == null)
        {
            return null;
        }
        final NotificationInfoCursor infoCursor = new NotificationInfoCursor(cursor);
        try
        {
            if (infoCursor.moveToFirst())
            {
                do
                {
                    // Deletes in batch mode so no per-row CleanCompleteEvent is posted, then
                    // reports the cursor's current position for the row just handled.
                    this.cleanJunk(true, infoCursor.getNotificationId());
                    callback.reportProgress(infoCursor.getPosition());
                }
                while (infoCursor.moveToNext());
            }
            return null;
        } finally
        {
            // The cursor is closed even if a delete or the callback throws.
            infoCursor.close();
        }
    }

    public NotificationCleanConfig addConfig(final String packageName)
    {
        final NotificationCleanConfig config = new NotificationCleanConfig(packageName);
        // Protected packages get intercept type 0, and all others get 1.
        if (ProtectedPackages.getInstance(this.context).isProtected(packageName))
        {
            config.setInterceptType(0);
        } else
        {
            config.setInterceptType(1);
        }
        final long id = this.configDatabase.addConfig(config);
        // A -1 id is not treated as an error: the config is returned either way, and only the log
        // line is skipped.
        if (id != -1L)
        {
            NotificationManagerHelper.LOG.trace("db add config for " + packageName);
        }
        return config;
    }
}
