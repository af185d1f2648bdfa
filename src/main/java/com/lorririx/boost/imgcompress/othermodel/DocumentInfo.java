/*
 * Describes one file or folder found on storage (name, path, size, modification time, type) and
 * orders such items so that sorting puts larger ones first.
 */
package com.lorririx.boost.imgcompress.othermodel;

public class DocumentInfo implements Comparable<DocumentInfo>{
    public String fileName;
    public String path;
    public long size;
    public long modifyTime;
    public boolean folder;

    public int type;

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNote(String note) {

    }

    public boolean isFolder() {
        return folder;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getFileName() {
        return fileName;
    }

    public DocumentInfo() {
    }

    @Override
    public String toString() {
        return "DocumentInfo{" +
                "fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", modifyTime=" + modifyTime +
                '}';
    }

    /**
     * The argument's type, not this object's, picks the rule. For any type other than 3, items
     * sort by size, largest first: sizes 10 and 4 give -1, putting the 10 first. For type 3, a
     * folder comes before a non-folder, and items of the same kind fall back to size, largest
     * first. Equal sizes return 0.
     */
    @Override
    public int compareTo(DocumentInfo o) {
        int type = o.getType();
        if (type != 3) {
            if (this.getSize() > o.getSize()) {
                return -1;
            }
            return this.getSize() < o.getSize() ? 1 : 0;
        } else {
            boolean isFolder = this.isFolder();
            boolean isFolder2 = o.isFolder();
            if (isFolder && !isFolder2) {
                return -1;
            }
            if (isFolder != isFolder2) {
                return 1;
            }
            if (this.getSize() > o.getSize()) {
                return -1;
            }
            return this.getSize() < o.getSize() ? 1 : 0;
        }

    }
}
