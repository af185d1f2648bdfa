/*
 * View contract for scanning that supplies a Context, shows scan progress as a count of found
 * folders and displays the found folder entries.
 */
package app.emptyfolder.ui.view;

import android.content.Context;

import java.util.List;

import app.emptyfolder.model.FolderEntry;
import com.lorririx.boost.common.ui.activity.ScanView2;

public interface EmptyFolderScanView extends ScanView2 {
    public Context getContext();
    public void showFolders(List<FolderEntry> folders);
    public void showScanProgress(int count);
}
