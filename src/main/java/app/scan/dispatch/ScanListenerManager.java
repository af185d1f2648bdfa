package app.scan.dispatch;

import android.content.Context;

import app.antivirus.store.RealtimeScanListener;
import app.appdata.AppChangeReceiver;
import app.gameboost.manager.AppInstallListener;
import app.lock.apps.LockedAppNotifier;
import app.notify.clean.core.ConfigChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the registered listeners in list order for each of three phases. Each phase runs on its
 * own new thread.
 */
public class ScanListenerManager {
    public static volatile ScanListenerManager instance;
    /**
     * List order is call order, and so it decides which listener can set skip for the ones after
     * it.
     */
    public List<ScanListener> listeners = new ArrayList<>();

    /**
     * Lazily creates the single shared manager on first use.
     */
    public static ScanListenerManager getInstance() {
        if (instance == null) {
            synchronized (ScanListenerManager.class) {
                if (instance == null) {
                    instance = new ScanListenerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each dispatch starts a fresh thread and returns at once. Nothing here orders the three
     * phases against one another.
     */
    public void dispatchFirstPhase(Context context, String pkg) {
        Thread dispatcher = new Thread(new FirstPhaseTask(context, pkg));
        dispatcher.start();
    }

    public void dispatchSecondPhase(Context context, String pkg) {
        Thread dispatcher = new Thread(new SecondPhaseTask(context, pkg));
        dispatcher.start();
    }

    public void dispatchThirdPhase(Context context, String pkg) {
        Thread dispatcher = new Thread(new ThirdPhaseTask(context, pkg));
        dispatcher.start();
    }

    /**
     * Registration order sets priority. Each call appends all five listeners again, so a second
     * call calls each one twice per phase.
     */
    public void registerListeners() {
        listeners.add(new LockedAppNotifier());
        listeners.add(new AppChangeReceiver());
        listeners.add(new ConfigChangeListener());
        listeners.add(new AppInstallListener());
        listeners.add(new RealtimeScanListener());
    }

    /**
     * Calls every listener in turn; once one of them returns true,
     * the following listeners are called with skip set to true.
     */
    public class FirstPhaseTask implements Runnable {
        public final Context context;
        public final String key;

        public FirstPhaseTask(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        @Override
        public void run() {
            // Every listener is still called. Only the skip flag changes, and once true it stays
            // true for the rest of the loop.
            boolean skip = false;
            for (ScanListener listener : listeners) {
                boolean result = listener.onFirstPhase(context, key, skip);
                // Once a listener returns true, the following listeners
                // are told to skip.
                if (skip || result) {
                    skip = true;
                }
            }
        }
    }

    public class SecondPhaseTask implements Runnable {
        public final Context context;
        public final String key;

        public SecondPhaseTask(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        @Override
        public void run() {
            // Same rule as the first phase: after the first listener returns true, the rest still
            // run, with skip set to true.
            boolean skip = false;
            for (ScanListener listener : listeners) {
                boolean result = listener.onSecondPhase(context, key, skip);
                if (skip || result) {
                    skip = true;
                }
            }
        }
    }

    public class ThirdPhaseTask implements Runnable {
        public final Context context;
        public final String key;

        public ThirdPhaseTask(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        @Override
        public void run() {
            // Same skip rule as the other phases.
            boolean skip = false;
            for (ScanListener listener : listeners) {
                boolean result = listener.onThirdPhase(context, key, skip);
                if (skip || result) {
                    skip = true;
                }
            }
        }
    }

    /**
     * Methods run on the dispatcher's background thread, with the key that was given to the
     * dispatch call.
     */
    public interface ScanListener {

        /**
         * 第一个阶段
         * @param context Context
         * @param pkg     key passed to the dispatcher
         * @param skip    true when an earlier listener asked to skip
         * @return true to ask the following listeners to skip.
         */
        boolean onFirstPhase(Context context, String pkg, boolean skip);

        /**
         * 第二阶段
         * @param context Context
         * @param pkg     key passed to the dispatcher
         * @param skip    true when an earlier listener asked to skip
         * @return true to ask the following listeners to skip.
         */
        boolean onSecondPhase(Context context, String pkg, boolean skip);

        /**
         * 第三阶段
         * @param context Context
         * @param pkg     key passed to the dispatcher
         * @param skip    true when an earlier listener asked to skip
         * @return true to ask the following listeners to skip.
         */
        boolean onThirdPhase(Context context, String pkg, boolean skip);
    }
}
