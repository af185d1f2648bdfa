/*
 * Reads the notification and clean config stores into lists and summaries. getNotificationsSummary
 * counts all records, collects a list of records and loads an icon per record through Glide. The
 * two config readers walk the config cursor and return whatever they read before any error.
 * PackagesLoader, wrapped in an Observable by getPackagesList, merges launcher apps with stored
 * configs and creates configs for apps that have none.
 */
package app.notify.clean.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import app.core.ThLogger;
import app.device.PasswordValidator;
import app.notify.db.CleanConfigCursor;
import app.notify.db.CleanConfigDao;
import app.notify.db.NotificationInfoCursor;
import app.notify.db.NotificationInfoDao;
import app.notify.model.NotificationCleanConfig;
import app.notify.model.NotificationInfo;
import app.notify.model.NotificationSnapshot;

import com.lorririx.boost.common.glide.GlideHelper;

public class NotificationUtils
{
    public static final ThLogger LOG = ThLogger.forClass(NotificationUtils.class);

    public static Observable<List<NotificationCleanConfig>> getPackagesList(final Context context, final PackageManager packageManager)
    {
        LOG.trace("==> getPackagesList");
        final PackagesLoader onSubscribe = new PackagesLoader(packageManager, context);
        // Nothing runs until subscription; PackagesLoader.subscribe then does the package and
        // database work on whatever thread subscribes.
        return Observable.create(onSubscribe);
    }

    public static NotificationSnapshot getNotificationsSummary(final Context context)
    {
        LOG.trace("==> getNotificationsSummary");
        final NotificationInfoDao notificationInfoDatabase = new NotificationInfoDao(context);
        final Cursor allCursor = notificationInfoDatabase.queryAllInfos();
        final Cursor entryCursor = notificationInfoDatabase.queryRecentByPackage();
        final NotificationInfoCursor allWrapper = new NotificationInfoCursor(allCursor);
        // The count comes from the full query, while the list below comes from
        // queryRecentByPackage, so totalCount can exceed the list size.
        final int totalCount = allWrapper.getCount();
        // Closed right away because only its count is needed.
        allWrapper.close();
        final List<NotificationInfo> notificationInfoList = new ArrayList<>();
        final NotificationInfoCursor entryWrapper = new NotificationInfoCursor(entryCursor);
        try
        {
            // An empty result still yields a snapshot with the total count and empty lists.
            if (!entryWrapper.moveToFirst())
            {
                entryWrapper.close();
                return new NotificationSnapshot(totalCount, notificationInfoList, getIcons(context, notificationInfoList));
            }
            do
            {
                final NotificationInfo info = entryWrapper.toObject();
                notificationInfoList.add(info);
            }
            while (entryWrapper.moveToNext());
            entryWrapper.close();
            return new NotificationSnapshot(totalCount, notificationInfoList, getIcons(context, notificationInfoList));
        } catch (Throwable t)
        {
            entryWrapper.close();
            throw t;
        }
    }

    public static List<Bitmap> getIcons(final Context context, final List<NotificationInfo> notificationInfoList)
    {
        LOG.trace("==> getIcons");
        Bitmap bitmap = null;
        final List<Bitmap> bitmaps = new ArrayList<>();
        // Null or empty input, as judged by PasswordValidator.isEmpty, returns an empty list.
        if (PasswordValidator.isEmpty(notificationInfoList))
        {
            return bitmaps;
        }
        for (final NotificationInfo info : notificationInfoList)
        {
            // Stops early on interrupt. loadIcon sets the flag again when Glide's wait is
            // interrupted, so the loop ends before the next item and keeps the icons loaded so
            // far.
            if (Thread.currentThread().isInterrupted())
            {
                break;
            }
            bitmap = loadIcon(context, info.getPackageName());
            // Failed loads are skipped, so the list can be shorter than notificationInfoList and
            // positions need not line up. For example, three infos with a failed second icon give
            // two bitmaps.
            if (bitmap != null)
            {
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    public static Bitmap loadIcon(final Context context, final String packageName)
    {
        if (context == null || TextUtils.isEmpty(packageName))
        {
            return null;
        }
        try
        {
            // Blocks the calling thread until Glide returns a 50 by 50 bitmap, using a config for
            // the package as the model.
            return GlideHelper.withContext(context).asBitmap().load(new NotificationCleanConfig(packageName)).submit(50, 50).get();
        } catch (InterruptedException e)
        {
            // Restores the interrupt flag that the exception cleared, so callers such as getIcons
            // can see it.
            Thread.currentThread().interrupt();
            LOG.error(e);
            return null;
        } catch (ExecutionException e)
        {
            LOG.error(e);
            return null;
        }
    }

    public static Set<String> getNotificationPackageNames(final Context context)
    {
        // The set drops duplicate package names across config rows.
        final HashSet<String> pkgNames = new HashSet<>();
        try
        {
            final CleanConfigDao configDatabase = new CleanConfigDao(context);
            final Cursor allCursor = configDatabase.queryAllConfigs();
            final CleanConfigCursor cursor = new CleanConfigCursor(allCursor);
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        pkgNames.add(cursor.getPackageName());
                    }
                    while (cursor.moveToNext());
                }
            } finally
            {
                // Closed even if reading a row throws.
                cursor.close();
            }
        } catch (Throwable t)
        {
            // On database errors, return whatever was read so far
        }
        return pkgNames;
    }

    public static List<NotificationCleanConfig> getNotificationConfigs(final Context context)
    {
        final List<NotificationCleanConfig> configs = new ArrayList<>();
        try
        {
            final CleanConfigDao configDatabase = new CleanConfigDao(context);
            final Cursor allCursor = configDatabase.queryAllConfigs();
            final CleanConfigCursor cursor = new CleanConfigCursor(allCursor);
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        final NotificationCleanConfig notificationCleanConfig = cursor.toObject();
                        configs.add(notificationCleanConfig);
                    }
                    while (cursor.moveToNext());
                }
            } finally
            {
                cursor.close();
            }
        } catch (Throwable t)
        {
            // On database errors, return whatever was read so far
        }
        return configs;
    }

    /**
     * Emits one sorted list of configs for launchable apps on each subscription.
     */
    public static class PackagesLoader implements ObservableOnSubscribe<List<NotificationCleanConfig>>
    {
        public final PackageManager packageManager;
        public final Context context;

        public PackagesLoader(final PackageManager packageManager, final Context context)
        {
            this.packageManager = packageManager;
            this.context = context;
        }

        @Override
        public void subscribe(final ObservableEmitter<List<NotificationCleanConfig>> subscriber)
        {
            // MAIN plus LAUNCHER matches the activities that appear in the app launcher.
            final Intent intent = new Intent();
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setAction("android.intent.action.MAIN");
            final List<ResolveInfo> appsList = this.packageManager.queryIntentActivities(intent, 0);
            final List<NotificationCleanConfig> dbList = NotificationUtils.getNotificationConfigs(this.context);
            final List<NotificationCleanConfig> result = new ArrayList<>();
            final HashSet<String> pkgNames = new HashSet<>();
            for (final ResolveInfo info : appsList)
            {
                final String pkgName = info.activityInfo.packageName;
                // This one package is always left out, compared without regard to case.
                if (pkgName.equalsIgnoreCase("com.superstorm.cleanmaster"))
                {
                    continue;
                }
                // An app with several launcher activities appears once per activity in appsList,
                // and the set keeps only the first. For example, two entries for the same package
                // give one config.
                if (pkgNames.contains(pkgName))
                {
                    continue;
                }
                // Reuse the stored config if there is one, otherwise create it
                boolean isInDb = false;
                // Linear search of the stored configs for this package, so the cost grows with
                // launcher apps times stored configs.
                for (final NotificationCleanConfig config : dbList)
                {
                    if (config.getPackageName().equals(pkgName))
                    {
                        isInDb = true;
                        // The label is loaded fresh from PackageManager and trimmed. It is set on
                        // the object only and not written back to the store.
                        config.setAppName(info.loadLabel(this.packageManager).toString().trim());
                        result.add(config);
                        pkgNames.add(pkgName);
                        break;
                    }
                }
                if (!isInDb)
                {
                    // An app with no stored config gets one inserted now through the helper, with
                    // its intercept type chosen by ProtectedPackages.
                    final NotificationCleanConfig config = NotificationManagerHelper.getInstance(this.context).addConfig(pkgName);
                    if (config != null)
                    {
                        config.setAppName(info.loadLabel(this.packageManager).toString().trim());
                        result.add(config);
                    }
                    // Marked as seen even when no config came back, so later duplicates are
                    // skipped.
                    pkgNames.add(pkgName);
                }
            }
            // The order comes from NotificationCleanConfig's own comparison.
            Collections.sort(result);
            NotificationUtils.LOG.trace("Get packages, size: " + result.size());
            subscriber.onNext(result);
        }
    }
}
