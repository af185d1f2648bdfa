/*
 * Base for list sections: a title plus a child count.
 */
package app.applock.ui.adapter;

public abstract class SectionBase {
    public String title;

    public abstract int getCount();
}
