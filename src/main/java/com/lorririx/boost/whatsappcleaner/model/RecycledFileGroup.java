/*
 * Groups recycled file records under an empty title, keeping a file count that is set by the
 * caller rather than taken from the children list.
 */
package com.lorririx.boost.whatsappcleaner.model;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

import app.scan.model.RecycledFileRecord;

public class RecycledFileGroup extends MultiCheckExpandableGroup {

    public int fileCount = 0;

    public RecycledFileGroup(int fileCount, List<RecycledFileRecord> children) {
        super("", children);
        this.fileCount = fileCount;
    }
}
