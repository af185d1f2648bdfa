/*
 * A small list adapter that hands out prebuilt ThinkListItem objects instead of inflating views:
 * getView binds the item at a position and sets its divider, getCount reports the list size, and
 * findItemById looks an item up by id. onAttach is an empty hook for subclasses.
 */
package app.ui.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;

import java.util.Iterator;
import java.util.List;

public class ListAdapter {
    public List<ThinkListItem> items;
    public boolean showDividers = true;

    public ListAdapter(List<ThinkListItem> items){
        this.items = items;
    }

    /**
     * Linear scan that returns the first item whose id matches, or null when the list is null or
     * no item matches.
     */
    public ThinkListItem findItemById(int id){
        if(this.items == null){
            return null;
        } else {
            Iterator iterator = this.items.iterator();
            ThinkListItem item;
            do{
                if(!iterator.hasNext()){
                    return null;
                }
                item = (ThinkListItem)iterator.next();
            } while(item.getId() != id);
            return item;
        }
    }
    public int getCount(){
        return this.items.size();
    }

    public ThinkListItem getView(int position, View convertView, ViewGroup parent){
        ThinkListItem item = this.items.get(position);
        item.bind();
        // The last item never shows a divider
        if(position < this.items.size() - 1 && this.showDividers){
            item.setDividerVisible(true);
        } else {
            item.setDividerVisible(false);
        }

        return item;
    }

    public void onAttach(ThinkList list){
    }
}
