package app.model2;

/**
 * One installed package handed to a scan: its package name, APK digest, APK path, version code
 * and an optional extra (certificate) string.
 */
public class AppInfo2 {
    public String packageName;
    public String md5;
    public String path;
    public String versionCode;
    public String extra;

    public AppInfo2(String packageName, String md5, String path, String versionCode, String extra) {
        this.packageName = packageName;
        this.md5 = md5;
        this.path = path;
        this.versionCode = versionCode;
        this.extra = extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getExtra() {
        return extra;
    }
}
