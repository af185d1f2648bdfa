package app.duplicate.view;

import android.content.Context;

import com.lorririx.boost.common.ui.activity.ScanView2;

import java.util.List;

import app.duplicate.model.FileGroup;
import app.duplicate.model.ScanResult;

/**
 *  扫描结果试图
 */
public interface DuplicateFilesView extends ScanView2 {

    /**
     * Lets code that holds only this view obtain a Context.
     */
    Context getContext();

    /**
     * 扫描结束
     */
    void showScanFinished();

    /**
     *  显示相同文件列表分组
     * @param fileGroups
     */
    void showGroups(List<FileGroup> fileGroups);

    /**
     * 显示 分组扫描结果
     * @param scanResult
     */
    void showScanResult(ScanResult scanResult);

    /**
     * @param count
     * @param size
     */
    void showSelectionSummary(int count, long size);
}
