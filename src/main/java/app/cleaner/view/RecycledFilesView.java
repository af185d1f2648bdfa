/*
 * Callbacks for a recycled-files screen: scan status per package and group, progress as a count
 * out of a total, warnings, the loaded groups, item and group totals, and a size refresh addressed
 * by group and item index.
 */
package app.cleaner.view;

import android.content.Context;

import app.core.mvp.view.BaseView;

import com.lorririx.boost.whatsappcleaner.model.RecycledFileGroup;

import java.util.List;

public interface RecycledFilesView extends BaseView {

    Context getContext();

    void showStatus(String packageName, int currentGroupIndex);

    void updateProgress(int progress, int total);

    void showWarning(String label, int groupIndex);

    void showRecycledGroups(List<RecycledFileGroup> list);

    void showCount(int itemCount, int groupCount);

    void updateCount(int itemCount, int groupCount);

    void updateSize(int groupIndex, int itemIndex);
}
