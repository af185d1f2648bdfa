/*
 * View contract for junk scan results. It renders categories together with the selected items, an
 * empty state, or per-key scan results from a SparseArray, and it is told when scanning completes.
 * It also exposes its Context.
 */
package app.junkclean.view;

import android.content.Context;
import android.util.SparseArray;

import app.core.ui.mvp.view.MvpView;
import app.junk.model.JunkScanResult;

import com.lorririx.boost.junkclean.model.JunkCategory;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import java.util.List;
import java.util.Set;

public interface JunkListView extends MvpView {
    Context getContext();

    void showJunkItems(List<JunkCategory> categories, Set<JunkItem> selectedItems);

    void showEmpty();

    void showCategories(SparseArray<JunkScanResult> resultMap);

    void onScanComplete();
}
