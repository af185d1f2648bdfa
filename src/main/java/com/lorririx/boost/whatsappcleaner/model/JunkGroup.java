/*
 * Holds one expandable group of junk files together with a separate set of the files the user has
 * selected. The selection is a HashSet that is not checked against items, so selecting a file
 * twice keeps one entry. copyGroups makes new groups with new item lists and copied selections
 * while sharing the same JunkFile objects, so changing a copy's lists leaves the original's lists
 * unchanged.
 */
package com.lorririx.boost.whatsappcleaner.model;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import app.scan.model.JunkFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JunkGroup extends MultiCheckExpandableGroup {
    public Set<JunkFile> selectedItems = new HashSet<>();
    public List<JunkFile> items;

    /**
     * Create display group item
     *
     * @param title title
     * @param items items
     */
    public JunkGroup(String title, List<JunkFile> items) {
        super(title, items);
        this.items = items;
    }

    public static List<JunkGroup> copyGroups(List<JunkGroup> groups) {
        List<JunkGroup> copiedGroups = new ArrayList<>(groups.size());
        for (JunkGroup group : groups) {
            // The new ArrayList separates the copy's list from the original's; the files inside
            // are the same objects.
            JunkGroup newGroup = new JunkGroup(group.getTitle(), new ArrayList<>(group.getItems()));
            newGroup.selectItems(group.getSelectedItems());
            copiedGroups.add(newGroup);
        }
        return copiedGroups;
    }

    public void removeSelectedItems(Collection<JunkFile> files) {
        this.selectedItems.removeAll(files);
    }

    public void unselectItem(JunkFile item) {
        selectedItems.remove(item);
    }

    public void selectItems(Collection<JunkFile> files) {
        selectedItems.addAll(files);
    }

    public void selectItem(JunkFile item) {
        selectedItems.add(item);
    }

    /**
     * Returns the live set, so callers that change it change this group's selection.
     */
    public Set<JunkFile> getSelectedItems() {
        return selectedItems;
    }

    public List<JunkFile> getItems() {
        return items;
    }
}
