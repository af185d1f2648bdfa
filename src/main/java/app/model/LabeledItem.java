/*
 * Adds a label kept apart from the inherited name; the five-argument constructor builds through
 * the four-argument one, then sets the label.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class LabeledItem extends DrawableItem {
    public String label;

    public LabeledItem(String name, String packageName, String label, Drawable icon, int itemType) {
        this(name, packageName, icon, itemType);
        setLabel(label);
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public LabeledItem(String name, String packageName, Drawable icon, int itemType) {
        super(name, packageName, icon, itemType);
    }

}
