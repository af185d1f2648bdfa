/*
 * Holds a list row's name, package, icon, count and type. The icon constructor leaves count at 0,
 * and the count constructor leaves icon null.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class BaseItem {
    public String name;
    public String packageName;
    public Drawable icon;
    public int count;
    public int type;

    public BaseItem(String name, String packageName, Drawable icon, int type) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.type = type;
    }

    public BaseItem(String name, String packageName, int count, int type) {
        this.name = name;
        this.packageName = packageName;
        this.count = count;
        this.type = type;
    }
}
