/*
 * Holds a path string built together with a StorageType; getPath returns the path as given.
 */
package app.storage;

public class StoragePath {
    public String path;

    public StoragePath(StorageType type, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
