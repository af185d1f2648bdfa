/*
 * Describes one scanned file by its type, path, name, size and modification time, and sorts files
 * newest first.
 */
package app.scan.model;

import java.io.File;

public class JunkFile implements Comparable<JunkFile> {
    public File file;
    public int type;
    public String path;
    public String name;
    public long size;
    public long modifiedTime;

    public JunkFile(File file, int type, String path, String name, long size, long modifiedTime) {
        this.file = file;
        this.type = type;
        this.path = path;
        this.name = name;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    /**
     * A larger modifiedTime sorts first, and equal times fall back to path order. For example, 200
     * precedes 100, while two files stamped 100 are ordered by path.
     */
    @Override
    public int compareTo(JunkFile o) {
        // timeOrder
        if (getModifiedTime() - o.getModifiedTime() > 0){
            return -1;
        }
        else if (getModifiedTime() == o.getModifiedTime()){
            return getPath().compareTo(o.getPath());
        }
        else {
            return 1;
        }
    }

    public int getType() {
        return type;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return file;
    }
}
