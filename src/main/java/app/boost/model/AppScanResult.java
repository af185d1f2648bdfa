package app.boost.model;

import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanned running apps, kept newest first, plus a flag and a value: the value (time) is the
 * memory the apps use, in bytes, and the flag (selected) is the app mode, set when that memory is
 * unknown so that the apps are counted instead.
 */
public class AppScanResult {
    public List<RunningApp> apps;

    public boolean selected = false;
    public long time;

    public void setTime(long time) {
        this.time = time;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean hasApps() {
        // False for both a null list and an empty one.
        return apps != null && !apps.isEmpty();
    }

    public long getTime() {
        return time;
    }

    public List<RunningApp> getApps() {
        return apps;
    }

    public void addApp(RunningApp app) {
        if (apps == null) {
            apps = new ArrayList<RunningApp>();
        }
        // Keep the list ordered by timestamp, newest first
        int index = 0;
        for (RunningApp a : apps) {
            if (a.getTimestamp() < app.getTimestamp()) {
                break;
            }
            index ++;
        }
        apps.add(index, app);
    }

}
