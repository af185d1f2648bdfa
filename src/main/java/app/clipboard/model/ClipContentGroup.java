/*
 * Groups clips under a title. items starts empty, so addItem works right after construction, and
 * getItems returns the live list, not a copy.
 */
package app.clipboard.model;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

import java.util.ArrayList;
import java.util.List;

public class ClipContentGroup {
    public String title;
    public List<ClipContent> items;
    public ClipContent clip;

    public ClipContentGroup() {
        items = new ArrayList<>();
    }

    public List<ClipContent> getItems() {
        return items;
    }

    public void addItem(ClipContent clip) {
        items.add(clip);
    }
}
