/*
 * Gives EventBus a prebuilt table of which methods on each subscriber class receive which event
 * type and on which thread, so handlers can be found without scanning classes by reflection. The
 * static block builds one SimpleSubscriberInfo per subscriber class and stores it in a map keyed
 * by that class; getSubscriberInfo answers EventBus's lookups from that map. Several event types
 * reach more than one class: MemoryUsageEvent goes to three subscribers, CpuTemperature and
 * AppTrafficRecord to two each, and MemoryColorEvent to four presenters.
 */
package app.eventbus;

import com.lorririx.boost.applock.business.lockingscreen.AppLockingActivity;
import com.lorririx.boost.applock.service.AppLockMonitorService;
import com.lorririx.boost.applock.ui.presenter.AppLockAppListPresenter;
import com.lorririx.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import com.lorririx.boost.cpucooler.ui.presenter.CpuCoolerPresenter;
import com.lorririx.boost.main.ui.presenter.AdvancedPresenter;
import com.lorririx.boost.main.ui.presenter.EntryPresenter;
import com.lorririx.boost.main.ui.presenter.MainPresenter;
import com.lorririx.boost.main.ui.presenter.MorePresenter;
import com.lorririx.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanMainPresenter;
import com.lorririx.boost.toolbar.service.ToolbarService;

import java.util.HashMap;
import java.util.Map;

import app.boost.model.MemoryUsageEvent;
import app.boost.config.LicenseController;
import app.boost.config.MemoryColorManager;
import app.iap.LicenseManager;
import app.lock.event.BoolEvent;
import app.lock.event.PackageEvent;
import app.lock.screen.ActivityLockingScreen;
import app.applock.model.AppInfoPlaceholder;
import app.appinfo.db.SizeCache;
import app.appmanager.list.ui.AppListFragment;
import app.networkanalysis.model.AppTrafficRecord;
import app.cpu.cooler.data.CpuTemperature;
import app.boost.marker.BoostMarkerA;
import app.boost.marker.BoostMarkerB;
import app.clipboard.model.ClipPlaceholder;
import notification.clean.event.AllCleanCompleteEvent;
import notification.clean.event.CleanCompleteEvent;
import notification.clean.event.CleanDisabledEvent;
import notification.clean.event.CleanEnabledEvent;
import notification.clean.event.NotificationUpdateEvent;
import notification.clean.service.NotificationCleanService;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Subscriber lookup table, filled once by the static initializer below. Subscriber classes not
 * listed here are not found by getSubscriberInfo().
 */
public class AppEventBusIndex implements SubscriberInfoIndex {
    /**
     * Filled during class initialization, which the JVM runs once before the class is used, so
     * later lookups see every entry from the static block.
     */
    public static final Map<Class<?>, SubscriberInfo> subscriptionInfos = new HashMap<>();

    static {
        // A SubscriberMethodInfo without a ThreadMode delivers on the thread that posted the event
        // (POSTING); each name must match a method on the subscriber class taking exactly the
        // listed event type, or registration fails.
        putIndex(new SimpleSubscriberInfo(AppLockMonitorService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUnlockAppSucceed", PackageEvent.class),
        }));
        // ThreadMode.MAIN runs the handler on the Android main thread, queuing it when the event
        // is posted from another thread.
        putIndex(new SimpleSubscriberInfo(AppLockingActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onDismissLockingScreenEvent", ActivityLockingScreen.DismissEvent.class , ThreadMode.MAIN ),
                new SubscriberMethodInfo("onReInitFingerprintEvent", ActivityLockingScreen.FingerprintEvent.class , ThreadMode.MAIN )
        }));
        // No thread mode, so this handler runs on whichever thread posts MemoryUsageEvent, unlike
        // the MAIN handlers for the same event in EntryPresenter and ToolbarService.
        putIndex(new SimpleSubscriberInfo(MemoryColorManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMemoryUsageUpdateEvent", MemoryUsageEvent.class),
        }));
        // Both methods share the name onEvent; EventBus tells them apart by parameter type, so
        // each needs an overload taking its own event class.
        putIndex(new SimpleSubscriberInfo(AppListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", SizeCache.CacheUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", SizeCache.StatusChangedEvent.class , ThreadMode.MAIN),
        }));
        // Neither method names a thread mode, so both run on the posting thread.
        putIndex(new SimpleSubscriberInfo(AppLockAppListPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLockEnabledChangedEvent", BoolEvent.class),
                new SubscriberMethodInfo("onRemoveApplockEvent", AppInfoPlaceholder.class),

        }));
        // Shares its method name with a NotificationCleanService handler, but the event classes
        // differ.
        putIndex(new SimpleSubscriberInfo(NotificationCleanMainPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onNotificationCleanComplete", NotificationUpdateEvent.class, ThreadMode.MAIN)
        }));

        //Toolbar
        putIndex(new SimpleSubscriberInfo(ToolbarService.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onNetworkStateUpdate", AppTrafficRecord.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCpuTemperatureUpdate", CpuTemperature.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRamUsageStateUpdate", MemoryUsageEvent.class, ThreadMode.MAIN),
        }));
        // AppTrafficRecord also goes to ToolbarService; EventBus delivers one post to every
        // registered subscriber of that type.
        putIndex(new SimpleSubscriberInfo(NetworkAnalysisMainActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onNetworkStateUpdate", AppTrafficRecord.class, ThreadMode.MAIN)
        }));

        //Main
        putIndex(new SimpleSubscriberInfo(MainPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN)
        }));
        // EntryPresenter takes MemoryUsageEvent and MemoryColorEvent, each queued to the main
        // thread when posted elsewhere.
        putIndex(new SimpleSubscriberInfo(EntryPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMemoryUsageUpdateEvent", MemoryUsageEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN)
        }));
        putIndex(new SimpleSubscriberInfo(AdvancedPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNewGameInstallEvent", BoostMarkerA.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNewGameRemoveEvent", BoostMarkerB.class, ThreadMode.MAIN)
        }));

        //Clip
        putIndex(new SimpleSubscriberInfo(ClipboardManagerPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onClipContentChangedEvent", ClipPlaceholder.class , ThreadMode.MAIN),
        }));

        //Notification Clean
        putIndex(new SimpleSubscriberInfo(NotificationCleanService.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onNotificationCleanComplete", CleanCompleteEvent.class , ThreadMode.MAIN),
                new SubscriberMethodInfo("onNotificationCleanAllComplete", AllCleanCompleteEvent.class , ThreadMode.MAIN),
                new SubscriberMethodInfo("onNotificationCleanEnabled", CleanEnabledEvent.class , ThreadMode.MAIN),
                new SubscriberMethodInfo("onNotificationCleanDisabled", CleanDisabledEvent.class , ThreadMode.MAIN)
        }));
        // Fourth subscriber to MemoryColorEvent; a post of it reaches every one of them registered
        // at that moment.
        putIndex(new SimpleSubscriberInfo(MorePresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN)
        }));

        //CPU
        putIndex(new SimpleSubscriberInfo(CpuCoolerPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCpuTemperatureUpdateEvent", CpuTemperature.class, ThreadMode.MAIN),
        }));



        //iap
        putIndex(new SimpleSubscriberInfo(LicenseController.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseManager.LicenseChangeEvent.class, ThreadMode.MAIN),
        }));



    }

    /**
     * Stores info under the key from info.getSubscriberClass() and overwrites any earlier entry for that key.
     */
    public static void putIndex(SubscriberInfo info) {
        subscriptionInfos.put(info.getSubscriberClass(), info);
    }

    /**
     * Matches the exact class only, so an unlisted subclass of a listed subscriber gets null here,
     * and EventBus then looks for its handlers by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriptionInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
