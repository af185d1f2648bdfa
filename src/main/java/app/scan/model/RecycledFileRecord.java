/*
 * Describes one file kept in the recycle bin: where it came from, its bin uuid, when it was
 * deleted and its media type.
 */
package app.scan.model;

public class RecycledFileRecord {
    /**
     * 记录id
     */
    public long id;

    /**
     * 源文件路径
     */
    public String sourcePath;

    /**
     * 文件在回收站中的uuid
     */
    public String uuid;

    /**
     * 文件删除时间
     */
    public long deletedTime;

    /**
     * 媒体类型
     */
    public int mediaType;

    @Override
    public String toString() {
        // The id part appears only when id is positive.
        return ((id > 0) ? "id: " + id + ", " : "") +
                "sourcePath: " + this.sourcePath +
                ", uuid: " + uuid +
                ", deletedTime: " + deletedTime;
    }
}
