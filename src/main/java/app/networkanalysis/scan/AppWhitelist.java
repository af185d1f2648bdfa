/*
 * Holds a lazily built, process-wide list of package names; TrafficMonitor.distributeRemainder
 * uses it to pick which app receives unattributed traffic when no app reported any.
 */
package app.networkanalysis.scan;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;

public class AppWhitelist {

    // The logger is created but not kept
    static {
        ThLogger.forClass(AppWhitelist.class);
    }

    @SuppressLint("StaticFieldLeak")
    public static volatile AppWhitelist instance;
    public List<String> packageWhitelist = new ArrayList<>();

    /**
     * Double-checked locking on the volatile field creates a single shared instance.
     */
    public static AppWhitelist getInstance() {
        if (instance == null) {
            synchronized (AppWhitelist.class) {
                if (instance == null) {
                    instance = new AppWhitelist();
                }
            }
        }

        return instance;
    }

    public List<String> getPackages() {
        // The list is filled only while it is empty, with nine fixed package names. The live list
        // is returned, so entries a caller adds persist, and clearing it makes the next call
        // refill it.
        if (this.packageWhitelist.isEmpty()) {
            this.packageWhitelist.add("com.cleanmaster.mguard");
            this.packageWhitelist.add("com.lionmobi.powerclean");
            this.packageWhitelist.add("com.whatsapp");
            this.packageWhitelist.add("com.instagram.android");
            this.packageWhitelist.add("com.android.chrome");
            this.packageWhitelist.add("com.facebook.katana");
            this.packageWhitelist.add("com.tencent.mm");
            this.packageWhitelist.add("com.facebook.orca");
            this.packageWhitelist.add("com.tencent.mobileqq");
        }

        return this.packageWhitelist;
    }
}
