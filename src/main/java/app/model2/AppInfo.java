package app.model2;

/**
 * A scan verdict reported to the cloud scan server: package name, APK digest (label), score
 * (status), version code (path), certificate (extra) and virus name (detail).
 */
public class AppInfo {
    public String name;
    public String label;
    public int status;
    public String path;
    public String extra;
    public String detail;

    public AppInfo(String name, String label, int status, String path, String extra, String detail) {
        this.name = name;
        this.label = label;
        this.status = status;
        this.path = path;
        this.extra = extra;
        this.detail = detail;
    }
}
