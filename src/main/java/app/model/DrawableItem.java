/*
 * Adds no state of its own; the size constructor stores totalSize in the inherited count field.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class DrawableItem extends BaseItem {

    public DrawableItem(String name, String packageName, Drawable icon, int itemType) {
        super(name, packageName, icon, itemType);
    }

    public DrawableItem(String name, String packageName, int totalSize, int itemType) {
        super(name, packageName, totalSize, itemType);
    }
}
