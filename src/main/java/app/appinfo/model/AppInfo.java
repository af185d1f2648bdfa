/*
 * Represents one installed app identified by its package name: equality, hashing and the Glide
 * disk-cache key use only packageName, so two instances for the same package count as one item in
 * collections and in the image cache. Setting a label also derives the sort key that the list
 * filter searches.
 */
package app.appinfo.model;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Locale;

import app.device.PasswordValidator;
import app.codec.EncodingUtil;

public class AppInfo implements app.image.transform.AppInfo {
    public String packageName;
    public String label;
    /**
     * Starts empty rather than null, so callers can use getSortKey() before any label is set.
     */
    public String sortKey = "";
    public long installTime;
    public String category;
    public String versionName;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public void setIndex(int i) {

    }

    public void setSizeBytes(long sizeBytes) {

    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * A label for which PasswordValidator.isEmpty returns true is ignored, and the previous label
     * and sort key are kept.
     */
    public void setLabel(String label) {
        if (!PasswordValidator.isEmpty(label)) {
            this.label = label;
            // Sort key derived from the label; keys not starting with a letter go under '#'
            String pinyin = EncodingUtil.encode(label.toUpperCase(Locale.getDefault()));
            // For example, an encoded key of "3D" becomes "#3D", while an empty encoded key gets
            // no prefix.
            if (pinyin != null && pinyin.length() > 0 && !Character.isLetter(pinyin.charAt(0))) {
                pinyin = '#' + pinyin;
            }
            // A null encoding still updates the label but keeps the previous sort key.
            if (pinyin != null) {
                this.sortKey = pinyin;
            }
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public String getCategory() {
        return category;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getLabel() {
        return label;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof AppInfo) {
            String otherName = ((AppInfo) o).packageName;
            return (this == o) || (packageName == null ? otherName == null : packageName.equals(otherName));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    /**
     * Feeds only the package name's bytes, in Glide's key charset, into the digest; a null name
     * contributes nothing.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        if (packageName != null) {
            md.update(packageName.getBytes(Key.CHARSET));
        }
    }
}
