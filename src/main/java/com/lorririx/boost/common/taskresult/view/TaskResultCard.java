/*
 * Base card view for task results. It holds one ResultItem subtype and turns on click styling and
 * a click handler when that item has a card listener. Rendering is left to subclasses through
 * onShow and onHide.
 */
package com.lorririx.boost.common.taskresult.view;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

import app.card.model.ResultItem;
import app.foreground.DensityUtils;

public abstract class TaskResultCard<T extends ResultItem> extends CardView {

    public T data;

    public TaskResultCard(Context context) {
        super(context);
    }

    public T getData() {
        return data;
    }

    /**
     * A card is made clickable, rounded to 20dp and given the selector foreground only when its
     * data has a click listener. Otherwise it keeps the defaults.
     */
    public void setData(T data) {
        this.data = data;
        if (data != null && data.cardClickListener != null) {
            setClickable(true);
            setRadius(DensityUtils.dpToPx(getContext(), 20.0F));
            setForeground(ContextCompat.getDrawable(getContext(), R.drawable.bg_cardview_foreground_selector));
            setOnClickListener(new CardClickListener());
        }
    }

    /**
     * Called by the owner after setData; subclasses build or load their content here, and release
     * it in onHide.
     */
    public abstract void onShow();

    public abstract void onHide();

    public class CardClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Data is re-read at click time, since setData can replace it after this listener was
            // attached.
            if (data != null && data.cardClickListener != null) {
                data.cardClickListener.onClick(TaskResultCard.this);
            }
        }
    }
}
