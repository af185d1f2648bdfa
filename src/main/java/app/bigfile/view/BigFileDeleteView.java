/*
 * Contract for reporting a file deletion's progress as deleted and total counts, and for showing
 * the set of deleted files.
 */
package app.bigfile.view;

import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.common.ui.activity.ScanPresenter;

import java.util.Set;

public interface BigFileDeleteView extends ScanPresenter {
    void updateDeleteProgress(int deletedCount, int totalTargetCount);

    void showDeletedFiles(Set<FileInfo> fileInfos);
}
