/*
 * Holds one type code, its list of junk files and a total size that is passed in rather than
 * summed from the files.
 */
package app.scan.model;

import java.util.List;

public class FileGroup {
    public long totalSize;
    public int type;
    public List<JunkFile> files;

    public FileGroup(int type, List<JunkFile> files, long totalSize) {
        this.type = type;
        this.files = files;
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public List<JunkFile> getFiles() {
        return files;
    }

}
