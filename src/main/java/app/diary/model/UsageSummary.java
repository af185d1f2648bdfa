/*
 * Ordered app usage list with a running total; only addApp keeps totalTime equal to the sum of the
 * apps' times.
 */
package app.diary.model;

import java.util.ArrayList;
import java.util.List;

public class UsageSummary {
    public List<AppUsage> apps = new ArrayList<>();
    public long totalTime = 0;

    public List<AppUsage> getApps() {
        return this.apps;
    }

    public void addApp(AppUsage appUsage) {
        this.apps.add(appUsage);
        this.totalTime += appUsage.totalTimeInForeground;
    }
}
