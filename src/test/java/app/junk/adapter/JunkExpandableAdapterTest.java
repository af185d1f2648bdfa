package app.junk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.junkclean.model.JunkCategory;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;


/** Junk list selection: a row click checks or unchecks its item, the header box checks the whole category. */
@RunWith(RobolectricTestRunner.class)
public class JunkExpandableAdapterTest {

    private static JunkItem item(long size) {
        JunkItem item = new JunkItem(0);
        item.scannedSize.set(size);
        return item;
    }

    private static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    @Test
    public void rowAndHeaderClicksChangeTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JunkItem first = item(100);
        JunkItem second = item(50);
        JunkCategory category = new JunkCategory(0, "Cache junk", Arrays.asList(first, second));
        category.setTotalSize(150);
        Set<JunkItem> selected = new HashSet<>();
        JunkExpandableAdapter adapter = new JunkExpandableAdapter(Collections.singletonList(category), selected);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layout(list);
        adapter.toggleGroup(category);
        layout(list);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Collections.singleton(first), selected);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(selected.isEmpty());

        ((JunkExpandableAdapter.GroupViewHolder) list.findViewHolderForAdapterPosition(0)).checkBox.performClick();
        assertEquals(new HashSet<>(Arrays.asList(first, second)), selected);
    }
}
