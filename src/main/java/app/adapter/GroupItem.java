package app.adapter;

/**
 * Each subclass reports the size of its own list; title and header icon are plain fields.
 */
public abstract class GroupItem {
    public String title;
    public int iconResId;

    public abstract int getCount();
}
