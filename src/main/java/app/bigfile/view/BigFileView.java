package app.bigfile.view;

import android.content.Context;

import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.common.ui.activity.ScanView2;

import java.util.List;
import java.util.Set;

/**
 * View contract for the large-file list: showing files, the current selection and a preparing state.
 */
public interface BigFileView extends ScanView2 {

    Context getContext();

    void showFiles(List<FileInfo> files);

    void showSelectedFiles(Set<FileInfo> fileInfos);

    void showPreparing();
}
