/*
 * Holds one found empty folder: a file path, or a document URI string when isDocument is true,
 * which decides how the entry is later deleted and shown.
 */
package app.emptyfolder.model;

public class FolderEntry {

    public String path;
    public boolean isDocument;

    // isDocument 값은 사용하지 않고 항상 false로 설정
    public FolderEntry(String path, boolean isDocument) {
        this.path = path;
        this.isDocument = false;
    }

    public String getPath() {
        return path;
    }

    public FolderEntry(String path, boolean flag, boolean isDocument) {
        this.path = path;
        this.isDocument = isDocument;
    }
}
