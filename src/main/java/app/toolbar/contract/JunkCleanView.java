package app.toolbar.contract;

import android.content.Context;

import app.similar.photo.model.PhotoGroup;

import com.lorririx.boost.common.ui.activity.ScanView2;

import java.util.List;

/**
 * View contract for the junk clean flow; results arrive as PhotoGroup lists, with totals or counts
 * passed alongside where they apply.
 */
public interface JunkCleanView extends ScanView2 {

	void showNoData();
	void showMessage(String message);

	void showJunkItems(List<PhotoGroup> list, long total);
	void showBoostItems(List<PhotoGroup> list);
	void showAppInfo(String id, int progress);
	void showCleanResult(List<PhotoGroup> list, long cleanedSize, int count, int status);
	void showCleanStart();
	void showScanProgress(int current, int total);

	void showRamUsage(int progress, int color);
	Context getContext();
}
