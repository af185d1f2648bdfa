/*
 * Callbacks a delete screen implements to be shown a set of files and told when deleting has
 * finished.
 */
package app.duplicate.view;

import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.common.ui.activity.ScanPresenter;

import java.util.Set;

public interface DuplicateDeleteView extends ScanPresenter {
    /**
     *  显示一组文件
     */
    void showFiles(Set<FileInfo> files);

    void onDeleteFinished();
}
