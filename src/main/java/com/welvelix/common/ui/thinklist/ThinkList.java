/*
 * Lays out rows vertically and builds all of them at once from a ListAdapter, with no view
 * recycling. setAdapter stores the adapter, lets it attach to this list, and then calls
 * populateItems, which clears every child and asks the adapter for a fresh ThinkListItem for each
 * index, tagging each row with that index.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.list.adapter.ListAdapter;

public class ThinkList extends LinearLayout {

    public ListAdapter adapter;

    public ThinkList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measuring the height as UNSPECIFIED lets the list grow to fit every row, whatever height
        // limit the parent gives.
        super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
    }

    public void setAdapter(ListAdapter list) {
        adapter = list;
        list.onAttach(this);
        populateItems();
    }

    public final void populateItems() {
        // removeAllViewsInLayout does not request a layout; with rows present addView requests
        // one, and with no rows the explicit requestLayout below does.
        removeAllViewsInLayout(); //先清空
        int count = adapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // convertView is always null, so the adapter has to create a new row for each
                // index.
                ThinkListItem item = adapter.getView(i, null, this);
                item.setPosition(i);
                addView(item, i);
            }
        } else {
            requestLayout();
        }
    }
}
