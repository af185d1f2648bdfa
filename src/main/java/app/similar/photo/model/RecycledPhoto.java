/*
 * Record of a deleted photo: source path, deletion time and uuid. toString prints the id only when
 * it is positive.
 */
package app.similar.photo.model;

public class RecycledPhoto {
    public long id;
    public String sourcePath;
    public long deletedTime;

    public String uuid;

    public RecycledPhoto() {

    }


    @Override
    public String toString() {
        return (id > 0 ? "id: " + id + ", " : "")
                + "sourcePath: " + sourcePath + ", "
                + "uuid: " + uuid + ", "
                + "deletedTime: " + deletedTime;
    }

}
