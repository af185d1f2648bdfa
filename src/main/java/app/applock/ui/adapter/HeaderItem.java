/*
 * Header data: icon resource, title, button text and a code.
 */
package app.applock.ui.adapter;

public class HeaderItem {

    public HeaderItem(int code) {
        this.code = code;
    }

    public int iconRes;
    public String title;
    public String subtitle;

    public int code;
}
