package app.duplicate.model;

import java.util.List;

/**
 *  重复文件的扫描结果
 */
public class ScanResult {

    /**
     *  总文件大小
     */
    public long totalSize;

    /**
     *  相同文件的扫描结果列表
     */
    public List<FileGroup> groups;

    /**
     *  扫描出待删减的相同文件个数
     */
    public int count;
}
