/*
 * Holds the state of one paged MediaStore query: whether rows came back and the last _ID read.
 */
package app.boost.config;

public class ScanPage {
    public boolean hasMore = false;
    public int nextId;
}
