/*
 * Groups a list of DocumentInfo entries with a total size that callers set through setSize; size
 * starts at 0.
 */
package com.lorririx.boost.imgcompress.othermodel;

import java.util.ArrayList;

public class FileGroup {
    public ArrayList<DocumentInfo> items;
    public long size;

    public FileGroup(String title, ArrayList<DocumentInfo> items) {
        this.items = items;
    }
    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public ArrayList<DocumentInfo> getItems() {
        return items;
    }
}
