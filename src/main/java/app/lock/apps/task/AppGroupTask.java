/*
 * Builds the sections for the app-picking list in the background. It starts from the launcher apps
 * minus those already locked. These are split into a "suggested" section of apps found in
 * RecommendedAppManager's list and an "other" section of the rest. Labels are loaded and the
 * remaining apps sorted before the recommended ones are pulled out, and the finished sections go
 * to the GroupListener given to setListener.
 */
package app.lock.apps.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.applock.model.PackageName;
import async.task.TrackedTask;
import app.applock.ui.adapter.AppItemsSectionAlt;
import app.applock.ui.adapter.AppItemsSectionExtra;
import app.applock.ui.adapter.SectionBase;
import app.lock.apps.LockManager;
import app.lock.apps.RecommendedAppManager;

public class AppGroupTask extends TrackedTask<Void, Void, List<SectionBase>> {

    public interface GroupListener {
        void onGroupsLoaded(List<SectionBase> sections);

        void onStart(String taskId);
    }

    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public GroupListener listener;

    public AppGroupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public List<SectionBase> runTask(Void... params) {
        List<SectionBase> sections = new ArrayList<>();
        // The moves below change this launcher list in place.
        List<PackageName> launcherApps = LockManager.getInstance(context).getLauncherApps();

        List<PackageName> lockedApps = LockManager.getInstance(context).getLockedPackageNames();
        List<PackageName> matchLocked = new ArrayList<>();
        // Locked apps are moved into matchLocked, which is never read again, so they appear in
        // neither section.
        moveMatchingApps(launcherApps, lockedApps, matchLocked);

        for (PackageName app : launcherApps) {
            app.loadLabel(context);
        }
        // Sorting follows PackageName's natural order, after every label is loaded.
        Collections.sort(launcherApps);

        List<PackageName> matchRecommended = new ArrayList<>();
        List<PackageName> recommendedApps = RecommendedAppManager.getInstance(context).getRecommendedApps();
        // Recommended apps leave the sorted list in recommended-list order, so the suggested
        // section is not sorted.
        moveMatchingApps(launcherApps, recommendedApps, matchRecommended);

        AppItemsSectionExtra sectionRecommended = new AppItemsSectionExtra();
        // Each section is added only when it has apps, so the result holds zero, one or two
        // sections, with suggested first.
        if (!matchRecommended.isEmpty()) {
            sectionRecommended.apps = matchRecommended;
            sectionRecommended.title = context.getString(R.string.suggested);
            sections.add(sectionRecommended);
        }

        if (!launcherApps.isEmpty()) {
            AppItemsSectionAlt sectionOthers = new AppItemsSectionAlt();
            sectionOthers.apps = launcherApps;
            sectionOthers.title = context.getString(R.string.other);
            sections.add(sectionOthers);
        }

        return sections;
    }

    /**
     * Moves each target entry found in from (by equals) to shifted, removing only its first
     * occurrence, and adds target's object rather than from's. For example, from [a, b, c] and
     * target [c, x, a] give shifted [c, a] and leave from as [b].
     */
    public final void moveMatchingApps(List<PackageName> from, List<PackageName> target, List<PackageName> shifted) {
        for (PackageName app : target) {
            int index = from.indexOf(app);
            if (index >= 0) {
                shifted.add(app);
                from.remove(index);
            }
        }
    }

    @Override
    public void onTaskResult(List<SectionBase> groups) {
        if (listener != null) {
            listener.onGroupsLoaded(groups);
        }
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }
}
