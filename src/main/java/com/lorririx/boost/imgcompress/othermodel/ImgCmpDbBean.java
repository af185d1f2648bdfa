/*
 * One compression record, stored as a row of the img_cmp_rec table. It holds the original and
 * current path and size, the compression and backup times as text and as milliseconds, the backup
 * path and a delete flag.
 */
package com.lorririx.boost.imgcompress.othermodel;

/**
 * 照片压缩情况db
 */
public class ImgCmpDbBean {
    /**
     * 主键 自增长
     */
    public long id;

    /**
     * 照片原路径
     */
    public String orgPath;


    /**
     * 照片原大小
     */
    public long orgSize;

    /**
     * 照片现路径
     */
    public String curPath;

    /**
     * 照片现大小
     */
    public long curSize;

    /**
     * 压缩时间
     */
    public String cmpTime;

    /**
     * 压缩时间毫秒值
     */
    public long cmpTimeMs;

    /**
     * 照片备份路径
     */
    public String copyPath;

    /**
     * 照片备份时间
     */
    public String copyTime;

    /**
     * 备份时间毫秒值
     */
    public long copyTimeMs;

    /**
     * 删除标志
     */
    public boolean delFlag;

    /**
     * Prints only id, the paths, the sizes, cmpTime and copyPath; the millisecond times, copyTime
     * and delFlag are left out.
     */
    @Override
    public String toString() {
        return "ImgCmpDbBean{" +
                "id=" + id +
                ", orgPath=" + orgPath +
                ", orgSize=" + orgSize +
                ", curPath=" + curPath +
                ", curSize=" + curSize +
                ", cmpTime=" + cmpTime +
                ", copyPath=" + copyPath +
                '}';
    }
}
