/*
 * Describes one top-level group in a file scan: title, total size, the DocumentInfo entries it
 * contains, a map of named FileGroup subgroups, and whether scanning is still running.
 */
package com.lorririx.boost.imgcompress.othermodel;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupItem {
    public String title;
    public long size ;
    public ArrayList<DocumentInfo> infos;
    /**
     * Created eagerly, so getInfoMap never returns null and hands out the live map that callers
     * fill.
     */
    public HashMap<String,FileGroup> infoMap=new HashMap<>();
    public boolean scanning;

    public GroupItem(String title, int count, int i, ArrayList<DocumentInfo> infos) {

    }
    public void setSize(long size) {
        this.size = size;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public long getSize() {
        return size;
    }

    public HashMap<String, FileGroup> getInfoMap() {
        return infoMap;
    }


    @Override
    public String toString() {
        // Includes the whole infos list, so printing a large group produces a long string.
        return "GroupItem{" +
                "title='" + title + '\'' +
                ", size=" + size +
                ", infos=" + infos +
                ", isScanning=" + scanning +
                '}';
    }
}
