/*
 * Value types for scan results. Bean pairs an int key with any payload, ImageBean describes one
 * image file and travels between components as a Parcelable, and ScanProgress tracks how far a
 * keyed scan has counted. Each type bases equality on its identifying fields and caches its hash
 * code in a field, so those fields should not change while an object sits in a hash-based
 * collection.
 */
package com.lorririx.boost.imgcompress.othermodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class Bean {

    public final int key;

    public final Object payload;

    /**
     * Cache for hashCode. 0 means not yet computed, so a hash that really is 0 is recomputed on
     * every call.
     */
    public int hashCache;

    public Bean(int key, Object payload) {
        this.key = key;
        this.payload = payload;
    }

    /**
     * Equal when the keys match and the payloads are both null or equal by their own equals; for
     * example Bean(1, "a") equals Bean(1, "a") but not Bean(2, "a").
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Bean)) {
            return false;
        }
        Bean bean = (Bean) o;
        if (bean.key != key) {
            return false;
        }
        return payload != null ? payload.equals(bean.payload) : bean.payload == null;
    }

    @Override
    public int hashCode() {
        if (hashCache == 0) {
            // Objects.hash over the same two fields that equals uses, so equal beans give equal
            // hashes.
            hashCache = Objects.hash(key, payload);
        }
        return hashCache;
    }

    /**
     * Identity is by path only: beans with the same path are equal whatever their bean, checked or
     * size.
     */
    public static class ImageBean implements Parcelable {
        public static final Parcelable.Creator<ImageBean> CREATOR = new ImageBeanCreator();
        public final long size;
        public final String path;
        public boolean checked;
        public Bean bean;
        private int hashCache;
        public String label;
        public String key;

        public ImageBean(Bean bean, long size, String path, String key) {
            this.bean = bean;
            this.size = size;
            this.path = path;
        }

        public ImageBean(Bean bean, long size, String path, String key,
                         String label, String ss) {
            this.bean = bean;
            this.size = size;
            this.path = path;
            this.label = label;
            this.key = ss;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ImageBean) {
                return TextUtils.equals(path, ((ImageBean) o).path);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes path alone, in line with equals, so two beans for one file collapse into one
            // set entry even if their checked states differ.
            if (hashCache == 0) {
                hashCache = Objects.hash(path);
            }
            return hashCache;
        }

        /**
         * Only size, path and checked travel through a Parcel, so bean, label and key are
         * null afterwards. Keep the read order identical to writeToParcel.
         */
        public ImageBean(Parcel in) {
            size = in.readLong();
            path = in.readString();
            checked = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor: size, then path, then checked as one
            // byte (1 or 0).
            dest.writeLong(size);
            dest.writeString(path);
            dest.writeByte((byte) (checked ? 1 : 0));
        }

        public static class ImageBeanCreator implements Parcelable.Creator<ImageBean> {
            @Override
            public ImageBean createFromParcel(Parcel source) {
                return new ImageBean(source);
            }

            @Override
            public ImageBean[] newArray(int size) {
                return new ImageBean[size];
            }
        }
    }

    /**
     * Progress of one scan, identified by key only, so count, total and target can change while it
     * sits in a set without breaking lookups.
     */
    public static class ScanProgress {
        public int hashCache;
        public final String key;
        public int count;
        public int total;
        public int target;
        public boolean enabled = true;
        public long timestamp;

        public ScanProgress(String key, int target, String temp, long timestamp) {
            this.key = key;
            this.target = target;
            this.timestamp = timestamp;
        }

        /**
         * A target of 0 never counts as complete. Otherwise count must equal target exactly:
         * target 5 with count 5 is complete, but count 6 is not.
         */
        public boolean isComplete() {
            return target != 0 && count == target;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ScanProgress) {
                // TextUtils.equals treats two null keys as equal.
                return TextUtils.equals(((ScanProgress) o).key, key);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            if (hashCache == 0) {
                hashCache = Objects.hash(key);
            }
            return hashCache;
        }
    }
}
