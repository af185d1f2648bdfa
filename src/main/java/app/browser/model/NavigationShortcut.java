/*
 * Plain data for one navigation tile: id, icon resource, title, URL.
 */
package app.browser.model;

public class NavigationShortcut {
    public long id;
    public int iconRes;
    public String title;
    public String url;
}
