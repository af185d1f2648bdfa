/*
 * Shares a list of expandable groups through a lazily created instance.
 */
package com.lorririx.boost.imgcompress.othermodel;

import java.util.ArrayList;

public class GroupDataHolder {
    public static GroupDataHolder instance;
    /**
     * Static, so every instance's getGroups returns the same list, which is null until something
     * assigns it.
     */
    public static ArrayList<ExpandableItemInfo> groups;

    public static GroupDataHolder getInstance() {
        if (instance == null) {
            instance = new GroupDataHolder();
        }
        return instance;
    }

    public ArrayList<ExpandableItemInfo> getGroups() {
        return groups;
    }

}
