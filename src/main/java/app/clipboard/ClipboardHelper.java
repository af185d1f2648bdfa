/*
 * Keeps one process-wide helper that pairs the application context with the shared clipboard
 * repository. It turns the stored manager preference into starting or stopping clipboard
 * listening.
 */
package app.clipboard;

import android.annotation.SuppressLint;
import android.content.Context;

import app.clipboard.core.ClipboardRepository;
import app.clipboard.prefs.ClipboardPrefs;

public class ClipboardHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built helper.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ClipboardHelper instance;

    public final ClipboardRepository repository;
    public final Context context;

    public ClipboardHelper(Context context) {
        // The application context is kept because a static singleton holding an activity context
        // would keep that activity alive.
        this.context = context.getApplicationContext();
        this.repository = ClipboardRepository.getInstance(context);
    }

    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts listening when the manager preference is enabled, and stops it otherwise.
     */
    public void stopOrRefresh() {
        // The preference reads true when it was never written, and startListening still does
        // nothing unless monitoring is allowed and no listener is registered yet.
        if (ClipboardPrefs.isManagerEnabled(context)) {
            // 确保重启监听
            repository.startListening();
        } else {
            repository.stopListening();
        }
    }
}
