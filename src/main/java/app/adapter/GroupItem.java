package app.adapter;

/**
 * Each subclass reports the size of its own list; title and order are plain fields.
 */
public abstract class GroupItem {
    public String title;
    public int order;

    public abstract int getCount();
}
