/*
 * Pairs a name with a long size; both fields are public and also readable through getters.
 */
package app.junk.model;

public class NameSizePair {
    public String name;
    public long size;

    public NameSizePair(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
