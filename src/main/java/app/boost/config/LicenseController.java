/*
 * Process-wide singleton that listens on the default EventBus for licence changes and keeps push
 * topic subscriptions in step with them. getInstance creates it from the application context, and
 * register must run before any event can reach it. Each event either unsubscribes both the free
 * and pro topics or, when licensed, subscribes both.
 */
package app.boost.config;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.ThLogger;
import app.push.PushManager;
import app.iap.LicenseManager;

public class LicenseController {

    public final Context appContext;
    public static final ThLogger log = ThLogger.forTag("FCLicenseController");
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile LicenseController instance;

    public LicenseController(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isProLicensed(Context context) {
        // The result is whatever LicenseManager.isStoreAvailable returns for this context.
        return LicenseManager.getInstance(context).isStoreAvailable();
    }

    public static LicenseController getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads from each building one. The first caller's context decides
        // the stored application context.
        if (instance == null) {
            synchronized (LicenseController.class) {
                if (instance == null) {
                    instance = new LicenseController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void register() {
        // greenrobot EventBus throws if the same subscriber registers twice: the singleton is
        // registered once per process, also when the Application is created again in the same JVM.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread. The event's isPro is only logged; the decision uses the downgrade
     * type and isProLicensed. A non-zero type removes both subscriptions. Type 0 with a licence
     * subscribes pro, then free. Type 0 without a licence changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseManager.LicenseChangeEvent event) {
        log.trace("==> onLicenseStatusChangedEvent, isPro: " + event.getLicense().isPro());
        if (LicenseManager.getInstance(appContext).getDowngradeType() != 0) {
            PushManager.getInstance(appContext).unsubscribeFree();
            PushManager.getInstance(appContext).unsubscribePro();
        } else {
            if (isProLicensed(appContext)) {
                PushManager.getInstance(appContext).subscribePro();
                PushManager.getInstance(appContext).subscribeFree();
            }
        }
    }

    public static boolean isLicenseCheckDisabled(Context context) {
        // Ignores its argument and always returns false.
        return false;
    }
}
