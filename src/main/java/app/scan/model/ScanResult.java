/*
 * Bundles the scanned file groups with an overall byte total that the caller supplies rather than
 * one computed here.
 */
package app.scan.model;

import java.util.List;

public class ScanResult {
    public long totalSize;
    public List<FileGroup> groups;

    public ScanResult(List<FileGroup> groups, long totalSize) {
        this.groups = groups;
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<FileGroup> getGroups() {
        return groups;
    }
}
