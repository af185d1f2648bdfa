/*
 * A vertical list of task result cards. loadCards asks HomeCardFactory for result items for a
 * scene type and placement, and turns each into a card view through CardViewFactory. Each card is
 * added with a 5dp margin on every side, shown with onShow and recorded. pause later calls onHide
 * on every recorded card.
 */
package com.lorririx.boost.common.taskresult.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.card.CardViewFactory;
import app.card.HomeCardFactory;
import app.card.model.ResultItem;
import app.foreground.DensityUtils;

public class TaskResultView extends LinearLayout {

    public List<TaskResultCard<?>> cards;

    public TaskResultView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        setOrientation(VERTICAL);
    }

    public TaskResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void loadCards(int scenesType, String placementName) {
        Context context = getContext();
        // Nothing loads for a missing context, or for an activity that is finishing or destroyed.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        HomeCardFactory homeCardFactory = new HomeCardFactory(getContext(), scenesType, placementName);
        List<ResultItem> resultCards = homeCardFactory.getCards();

        // Existing views and the card list are replaced, so a second call rebuilds the list from
        // scratch.
        removeAllViews();
        cards = new ArrayList<>();

        final CardViewFactory cardViewFactory = new CardViewFactory(getContext());
        for (ResultItem card : resultCards) {
            TaskResultCard<?> cardView = cardViewFactory.createCardView(card);
            // Items with no matching card view are skipped.
            if (cardView != null) {
                LinearLayout.LayoutParams layoutParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = DensityUtils.dpToPx(getContext(), 5);
                layoutParams.setMargins(margin, margin, margin, margin);
                addView(cardView, layoutParams);
                // Each card is shown only after it has been added, and is then kept for pause.
                cardView.onShow();
                cards.add(cardView);
            }
        }
    }

    public void loadDefaultCards(int featureType) {
        // Same as loadCards with a null placement name.
        loadCards(featureType, null);
    }

    public void pause() {
        // cards is null until the first completed loadCards, so calling pause before that does
        // nothing.
        if (cards != null) {
            for (TaskResultCard<?> card : cards) {
                card.onHide();
            }
        }
    }
}
