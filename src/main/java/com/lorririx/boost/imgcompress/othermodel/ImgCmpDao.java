/*
 * Lists the operations on image-compression records: insert, queries in full or by time cutoff,
 * and deletes by cutoff or by original path.
 */
package com.lorririx.boost.imgcompress.othermodel;

import java.util.List;

/**
 * 照片压缩情况dao层
 */
public interface ImgCmpDao {

    public void insert(ImgCmpDbBean imgdbBean);

    List<ImgCmpDbBean> getSince(long startTime);

    List<ImgCmpDbBean> getAll();

    List<ImgCmpDbBean> getBefore(long startTime);

    void deleteBefore(long startTime);

    void deleteByPath(String orgPath);
}
