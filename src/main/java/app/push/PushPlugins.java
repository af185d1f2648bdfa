/*
 * Keeps one process-wide PushPlugins, registered once through init or setInstance. It hands out
 * two app-private directories for push data, resolved on first use and recreated if they go
 * missing. A static lock guards the registered instance and a per-instance lock guards the cached
 * directory fields.
 */
package app.push;

import android.content.Context;

import java.io.File;

/**
 * Access point for the push plugin data directories. This class is safe for access from
 * multiple threads.
 */
public class PushPlugins {
    public final static Object staticLock = new Object();
    public static PushPlugins instance;
    public final Object instanceLock = new Object();
    public Context context;
    public File pushDir;
    public File pushFilesDir;

    public PushPlugins(Context context) {
        // A null context is accepted but leaves the field null, and both directory getters then
        // throw NullPointerException.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public static void setInstance(PushPlugins plugins) {
        synchronized (staticLock) {
            // Registration happens once: a second init or setInstance throws
            // IllegalStateException, and nothing here clears the instance.
            if (instance != null) {
                throw new IllegalStateException("PushPlugins is already initialized");
            }
            instance = plugins;
        }
    }

    public static void init(Context context) {
        PushPlugins plugins = new PushPlugins(context);
        setInstance(plugins);
    }

    /**
     * Returns null until init or setInstance has run. Reading under the same lock makes a
     * registration from another thread visible.
     */
    public static PushPlugins getInstance() {
        PushPlugins plugins;

        synchronized (staticLock) {
            plugins = instance;
        }

        return plugins;
    }

    public static File ensureDirectory(File dir) {
        // The result of mkdirs is ignored, so the returned File may still not exist if creation
        // failed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getPushDir() {
        synchronized (instanceLock) {
            File pushDirInstance = pushDir;

            if (pushDirInstance == null) {
                // getDir creates the directory. ensureDirectory still runs on every call, so a
                // directory deleted later is created again.
                pushDirInstance = context.getDir("Push", Context.MODE_PRIVATE);
                pushDir = pushDirInstance;
            }

            return ensureDirectory(pushDirInstance);
        }
    }

    public File getPushFilesDir() {
        synchronized (instanceLock) {
            File pushFilesDirInstance = pushFilesDir;

            if (pushFilesDirInstance == null) {
                // Sits under the files directory, unlike the getDir location used by getPushDir.
                pushFilesDirInstance = new File(context.getFilesDir(), "com.example.push");
                pushFilesDir = pushFilesDirInstance;
            }

            return ensureDirectory(pushFilesDirInstance);
        }
    }
}
