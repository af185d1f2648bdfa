/*
 * Holds an APK file's path, version name, app name and size.
 */
package app.junk.model;

public class ApkFileInfo {

    public String apkPath;

    public String versionName;

    public String appName;

    public long apkSize;
}
