/*
 * Wraps an app package for sorting, searching and icon loading. Equality and hash come from the
 * package name only, and the label is fetched on first request. The sort key falls back from the
 * encoded label to the raw label, then to the package name.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.codec.EncodingUtil;
import app.foreground.AppUtils;
import app.image.transform.AppInfo;

public class AppEntry implements AppInfo, Comparable<AppEntry>
{
    public String label;
    public String sortKey;
    public String packageName;

    public AppEntry(String packageName)
    {
        this.packageName = packageName;
    }

    @Override
    public int compareTo(AppEntry entry)
    {
        return getSortKey().compareTo(entry.getSortKey());
    }

    /**
     * Setting the label here leaves sortKey untouched, so ordering uses this raw label unless a
     * sort key was already encoded.
     */
    public void setLabel(String s)
    {
        label = s;
    }

    public final void loadLabel(Context context)
    {
        // If AppUtils returns null, label stays null and the lookup repeats on the next call; an
        // empty label is kept but sets no sort key.
        if (label == null)
        {
            label = AppUtils.getAppLabel(context, packageName);
            if (!TextUtils.isEmpty(label))
            {
                sortKey = EncodingUtil.encode(label);
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof AppEntry && packageName.equals(((AppEntry) o).getPackageName());
    }

    // Prefers the encoded label, then the raw label, then the package name.
    public final String getSortKey()
    {
        if (sortKey != null)
        {
            return sortKey;
        } else if (label != null)
        {
            return label;
        }
        return packageName;
    }

    public String getLabel(Context context)
    {
        loadLabel(context);
        return label;
    }

    @Override
    public int hashCode()
    {
        return packageName.hashCode();
    }

    @Override
    public String getPackageName()
    {
        return packageName;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        if (packageName != null)
        {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }
}
