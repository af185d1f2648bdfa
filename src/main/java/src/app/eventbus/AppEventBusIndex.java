package app.eventbus;

import com.lorririx.boost.applock.business.lockingscreen.AppLockingActivity;
import com.lorririx.boost.applock.service.AppLockMonitorService;
import com.lorririx.boost.applock.ui.presenter.AppLockAppListPresenter;
import com.lorririx.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import com.lorririx.boost.cpucooler.p204ui.presenter.CpuCoolerPresenter;
import com.lorririx.boost.main.ui.presenter.AdvancedPresenter;
import com.lorririx.boost.main.ui.presenter.EntryPresenter;
import com.lorririx.boost.main.ui.presenter.MainPresenter;
import com.lorririx.boost.main.ui.presenter.MorePresenter;
import com.lorririx.boost.networkanalysis.p212ui.activity.NetworkAnalysisMainActivity;
import com.lorririx.boost.notificationclean.p213ui.presenter.NotificationCleanMainPresenter;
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
import app.obnemex.model.AppTrafficRecord;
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
import org.greenrobot.eventbus.q.c_2;
import org.greenrobot.eventbus.q.d_2;
import org.greenrobot.eventbus.q.e_2;

/**
 * Subscriber lookup table, filled once by the static initializer below. Subscriber classes not
 * listed here are not found by a().
 */
public class AppEventBusIndex implements d_2 {
    /**
     * Each key holds at most one entry. A second putIndex for the same key replaces the first
     * instead of merging the handler lists.
     */
    public static final Map<Class<?>, c_2> subscriptionInfos = new HashMap<>();

    static {
        // These strings must stay equal to the handler method names of the subscriber class, so
        // renaming a handler needs the same rename here.
        putIndex(new org.greenrobot.eventbus.q.b(AppLockMonitorService.class, true, new e_2[] {
                new e_2("onUnlockAppSucceed", PackageEvent.class),
        }));
        // With ThreadMode.MAIN, EventBus runs the handler on the Android main thread, whichever
        // thread posted the event.
        putIndex(new org.greenrobot.eventbus.q.b(AppLockingActivity.class, true, new e_2[] {
                new e_2("onDismissLockingScreenEvent", ActivityLockingScreen.DismissEvent.class , ThreadMode.MAIN ),
                new e_2("onReInitFingerprintEvent", ActivityLockingScreen.FingerprintEvent.class , ThreadMode.MAIN )
        }));
        // MemoryUsageEvent has three subscribers in this table: MemoryColorManager, ToolbarService
        // and EntryPresenter. Only the last two are tagged ThreadMode.MAIN.
        putIndex(new org.greenrobot.eventbus.q.b(MemoryColorManager.class, true, new e_2[]{
                new e_2("onMemoryUsageUpdateEvent", MemoryUsageEvent.class),
        }));
        // Both handlers are named onEvent and differ only by event class, so the two entries must
        // keep distinct event types.
        putIndex(new org.greenrobot.eventbus.q.b(AppListFragment.class, true, new e_2[]{
                new e_2("onEvent", SizeCache.CacheUpdateEvent.class, ThreadMode.MAIN),
                new e_2("onEvent", SizeCache.StatusChangedEvent.class , ThreadMode.MAIN),
        }));
        // The trailing comma is legal in a Java array initializer and leaves the array at two
        // entries.
        putIndex(new org.greenrobot.eventbus.q.b(AppLockAppListPresenter.class, true, new e_2[]{
                new e_2("onLockEnabledChangedEvent", BoolEvent.class),
                new e_2("onRemoveApplockEvent", AppInfoPlaceholder.class),

        }));
        putIndex(new org.greenrobot.eventbus.q.b(NotificationCleanMainPresenter.class, true, new e_2[]{
                new e_2("onNotificationCleanComplete", NotificationUpdateEvent.class, ThreadMode.MAIN)
        }));

        //Toolbar
        putIndex(new org.greenrobot.eventbus.q.b(ToolbarService.class, true, new e_2[]{
                new e_2("onNetworkStateUpdate", AppTrafficRecord.class, ThreadMode.MAIN),
                new e_2("onCpuTemperatureUpdate", CpuTemperature.class, ThreadMode.MAIN),
                new e_2("onRamUsageStateUpdate", MemoryUsageEvent.class, ThreadMode.MAIN),
        }));
        // AppTrafficRecord goes both here and to ToolbarService, under the same handler name.
        putIndex(new org.greenrobot.eventbus.q.b(NetworkAnalysisMainActivity.class, true, new e_2[]{
                new e_2("onNetworkStateUpdate", AppTrafficRecord.class, ThreadMode.MAIN)
        }));

        //Main
        putIndex(new org.greenrobot.eventbus.q.b(MainPresenter.class, true, new e_2[]{
                new e_2("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN)
        }));
        // MemoryColorManager.MemoryColorEvent reaches four subscribers in this table:
        // MainPresenter, EntryPresenter, AdvancedPresenter and MorePresenter.
        putIndex(new org.greenrobot.eventbus.q.b(EntryPresenter.class, true, new e_2[]{
                new e_2("onMemoryUsageUpdateEvent", MemoryUsageEvent.class, ThreadMode.MAIN),
                new e_2("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN)
        }));
        putIndex(new org.greenrobot.eventbus.q.b(AdvancedPresenter.class, true, new e_2[]{
                new e_2("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN),
                new e_2("onNewGameInstallEvent", BoostMarkerA.class, ThreadMode.MAIN),
                new e_2("onNewGameRemoveEvent", BoostMarkerB.class, ThreadMode.MAIN)
        }));

        //Clip
        putIndex(new org.greenrobot.eventbus.q.b(ClipboardManagerPresenter.class, true, new e_2[]{
                new e_2("onClipContentChangedEvent", ClipPlaceholder.class , ThreadMode.MAIN),
        }));

        //Notification Clean
        putIndex(new org.greenrobot.eventbus.q.b(NotificationCleanService.class, true, new e_2[]{
                new e_2("onNotificationCleanComplete", CleanCompleteEvent.class , ThreadMode.MAIN),
                new e_2("onNotificationCleanAllComplete", AllCleanCompleteEvent.class , ThreadMode.MAIN),
                new e_2("onNotificationCleanEnabled", CleanEnabledEvent.class , ThreadMode.MAIN),
                new e_2("onNotificationCleanDisabled", CleanDisabledEvent.class , ThreadMode.MAIN)
        }));
        putIndex(new org.greenrobot.eventbus.q.b(MorePresenter.class, true, new e_2[]{
                new e_2("onIndexColorsUpdateEvent", MemoryColorManager.MemoryColorEvent.class, ThreadMode.MAIN)
        }));

        //CPU
        putIndex(new org.greenrobot.eventbus.q.b(CpuCoolerPresenter.class, true, new e_2[]{
                new e_2("onCpuTemperatureUpdateEvent", CpuTemperature.class, ThreadMode.MAIN),
        }));



        //iap
        putIndex(new org.greenrobot.eventbus.q.b(LicenseController.class, true, new e_2[]{
                new e_2("onLicenseStatusChangedEvent", LicenseManager.LicenseChangeEvent.class, ThreadMode.MAIN),
        }));



    }

    /**
     * Stores info under the key from info.c() and overwrites any earlier entry for that key.
     */
    public static void putIndex(c_2 info) {
        subscriptionInfos.put(info.c(), info);
    }

    @Override
    public c_2 a(Class<?> subscriberClass) {
        // HashMap matches the exact Class object, so a subclass of a listed subscriber gets null.
        c_2 info = subscriptionInfos.get(subscriberClass);
        // Both branches return the lookup result. Null means the class has no entry.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
