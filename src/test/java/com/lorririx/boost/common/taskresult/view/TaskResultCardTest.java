package com.lorririx.boost.common.taskresult.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.card.CardClickListener;
import app.card.CardViewFactory;
import app.card.HomeCardFactory;
import app.card.model.ResultItem;
import app.card.model.RichItem;
import app.card.model.TextItem;
import app.core.ThLogger;

/** The result page's cards: a feature card shows its RichItem and hands taps on; an ad card without an ad hides. */
@RunWith(RobolectricTestRunner.class)
public class TaskResultCardTest {
    private Activity activity;

    @Before
    public void setUp() {
        // AdsCardView's tag of ClassNameRegistry, registered as the app does when it starts.
        ThLogger.registerTag(AdsCardView.class, "260B1C273E15122A0A1C173E001331060A13");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TaskResultCard<?> show(ResultItem item) {
        // As TaskResultView does for each card.
        TaskResultCard<?> card = new CardViewFactory(activity).createCardView(item);
        card.onShow();
        return card;
    }

    @Test
    public void storageCardShowsItsUsageAndOpensItsFeature() {
        final List<View> tapped = new ArrayList<>();
        RichItem item = new RichItem();
        item.iconRes = R.drawable.ic_vector_storage;
        item.backgroundRes = R.drawable.selector_card_bg_2;
        item.title = "Storage";
        item.subtitle = "16 GB/64 GB";
        item.showProgress = true;
        item.progress = 25;
        item.actionText = "Clean";
        item.cardClickListener = item.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                tapped.add(card);
            }
        };

        TaskResultCard<?> card = show(item);

        assertEquals("Storage", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("16 GB/64 GB", ((TextView) card.findViewById(R.id.Q)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.r).getVisibility());
        HorizontalProgressBar progress = card.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(25, progress.progress);
        Button action = card.findViewById(R.id.btn_positive);
        assertEquals("Clean", action.getText().toString());
        action.performClick();
        card.performClick();
        assertEquals(2, tapped.size());
        assertSame(card, tapped.get(0));
    }

    @Test
    public void memoryCardOpensMemoryBoost() {
        TaskResultCard<?> card = show(new HomeCardFactory(activity, 4, null).createMemoryCard());

        card.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the memory card started no screen", started);
        assertEquals(CleanMemoryActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cardWithoutIconProgressOrActionHidesThem() {
        RichItem item = new RichItem();
        item.title = "App Lock";

        TaskResultCard<?> card = show(item);

        assertEquals(View.GONE, card.findViewById(R.id.r).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_positive).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.Q).getVisibility());
    }

    @Test
    public void adCardWithoutAnAdHidesItself() {
        TextItem item = new TextItem();
        item.text = "NB_MemoryBoostTaskResult";

        TaskResultCard<?> card = show(item);

        assertEquals(View.GONE, card.getVisibility());
    }
}
