/*
 * Holds one group of an expandable list: its index, its child objects and whether it is still
 * loading.
 */
package com.lorririx.boost.imgcompress.othermodel;

import java.util.ArrayList;

public class ExpandableItemInfo {
    public boolean loading;
    public int groupIndex;
    public ArrayList<Object> items;

    public ExpandableItemInfo() {
        // the list is created but not kept; items stays unset
        new ArrayList<>();
    }


    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Prints groupIndex under the groupTitle label, and prints children, not items, under childs.
     */
    @Override
    public String toString() {
        return "ExpLvItemInfo{" +
                "groupTitle='" + groupIndex + '\'' +
                ", childs=" + children +
                ", isLoading=" + loading +
                '}';
    }

    public ArrayList<Object> children;
}
