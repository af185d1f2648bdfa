package app.image.transform;

import com.bumptech.glide.load.Key;

/**
 * An item that stands for an installed app; Glide loads its icon by package name, and the item is
 * its own cache key.
 */
public interface AppInfo extends Key {
    String getPackageName();
}
