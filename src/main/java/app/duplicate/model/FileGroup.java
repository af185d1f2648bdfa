/*
 * Holds one set of same-size files together with the ones the user has selected. Selection is a
 * HashSet keyed by FileInfo equality and kept apart from the file list, so every select helper
 * changes only the set and never the list.
 */
package app.duplicate.model;

import com.lorririx.boost.bigfiles.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *  duplicate files小组
 */
public class FileGroup implements Comparable<FileGroup> {

    /**
     *  小组内可以选择的Files。
     */
    public List<FileInfo> files;

    /**
     *   选择Files 哈希集
     */
    public Set<FileInfo> selectedFiles = new HashSet<>();

    /**
     *  小组相同的files大小
     */
    public long size;

    public FileGroup(long size, List<FileInfo> files) {
        this.size = size;
        this.files = files;
    }

    /**
     *  复制文件组, 参数是复制的源文件组
     * @param source
     * @return
     */
    public static List<FileGroup> copyGroups(List<FileGroup> source) {
        // Each copy gets its own file list and selection set, but the FileInfo objects themselves
        // are shared with the source.
        final List<FileGroup> groups = new ArrayList<>(source.size());
        for (FileGroup copyFrom : source) {
            final FileGroup copyTo = new FileGroup(copyFrom.getSize(), new ArrayList<>(copyFrom.getFiles()));
            for (FileInfo selected : copyFrom.getSelected()) {
                copyTo.select(selected);
            }
            groups.add(copyTo);
        }
        return groups;
    }

    @Override
    public int compareTo(FileGroup another) {
        // Returns only the sign of the size difference: 300 against 100 gives 1, and equal sizes
        // give 0.
        long diff = this.size - another.size;
        if (diff == 0) {
            return 0;
        }
        return diff > 0 ? 1 : -1;
    }

    public void select(FileInfo file) {
        selectedFiles.add(file);
    }

    public void deselect(FileInfo file) {
        selectedFiles.remove(file);
    }

    public void selectAll() {
        selectedFiles.addAll(files);
    }

    public void clearSelection() {
        selectedFiles.clear();
    }

    public void selectAllButLast() {
        selectedFiles.clear();
        // Walks from the second-to-last index down to 0: with three files it selects indices 1 and
        // 0, and with one or zero files it selects nothing.
        for (int i = files.size() - 2; i >= 0; i--) {
            selectedFiles.add(files.get(i));
        }
    }

    public void selectAllButFirst() {
        selectedFiles.clear();
        int size = files.size();
        // Starts at index 1, so the first file stays unselected.
        for (int i = 1; i < size; i++) {
            selectedFiles.add(files.get(i));
        }
    }

    public boolean isSelected(FileInfo file) {
        return selectedFiles.contains(file);
    }

    public long getSize() {
        return size;
    }

    /**
     * Returns the live set, so callers see later changes.
     */
    public Set<FileInfo> getSelected() {
        return selectedFiles;
    }

    public List<FileInfo> getFiles() {
        return files;
    }
}
