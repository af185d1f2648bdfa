/*
 * A placeholder row whose fields are all null or zero.
 */
package app.model;

public class EmptyItem extends BaseItem {

    protected EmptyItem() {
        super(null, null, 0, 0);
    }

}
