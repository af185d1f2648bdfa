/*
 * Represents one expandable, multi-check group of recycled photos with an empty title. Its
 * photoCount is set by the caller rather than derived from the list.
 */
package com.lorririx.boost.similarphoto.model;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

import app.similar.photo.model.RecycledPhoto;

/**
 * 回收站中的一组照片
 */

public class RecycledPhotoGroup extends MultiCheckExpandableGroup {

    public int photoCount = 0;

    public RecycledPhotoGroup(int photoCount, List<RecycledPhoto> items) {
        super("", items);
        this.photoCount = photoCount;
    }
}
