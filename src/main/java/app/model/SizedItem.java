/*
 * The totalSize argument is stored in the inherited count field.
 */
package app.model;

public class SizedItem extends BaseItem {

    public SizedItem(String name, String packageName, int totalSize, int itemType) {
        super(name, packageName, totalSize, itemType);
    }
}
