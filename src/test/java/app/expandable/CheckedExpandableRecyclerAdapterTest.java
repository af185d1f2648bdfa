package app.expandable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.expandable.listener.ChildCheckListener;
import app.expandable.viewholder.CheckableChildViewHolder;
import app.expandable.viewholder.GroupViewHolder;

/** Checking a child row stores the state in its group, at the right group and child for its flat position. */
@RunWith(RobolectricTestRunner.class)
public class CheckedExpandableRecyclerAdapterTest {

    static class Adapter extends CheckedExpandableRecyclerAdapter<GroupViewHolder, CheckableChildViewHolder> {
        Adapter(List<? extends CheckedExpandableGroup> groups) {
            super(groups);
        }

        @Override
        public CheckableChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindChildViewHolder(CheckableChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        }

        @Override
        public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void bindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        }
    }

    @Test
    public void checkingAChildRowChecksThatChildOnly() {
        MultiCheckExpandableGroup apks = new MultiCheckExpandableGroup("APK", Arrays.asList("a.apk", "b.apk"));
        MultiCheckExpandableGroup logs = new MultiCheckExpandableGroup("Logs", Arrays.asList("1.log", "2.log", "3.log"));
        Adapter adapter = new Adapter(Arrays.asList(apks, logs));
        final Object[] reported = new Object[2];
        adapter.setCheckListener(new ChildCheckListener() {
            @Override
            public void onChildCheckChanged(View view, boolean isChecked, CheckedExpandableGroup group, int childIndex) {
                reported[0] = group;
                reported[1] = childIndex;
            }
        });

        assertEquals(2, adapter.getItemCount());
        assertFalse(adapter.toggleGroup(apks));
        assertFalse(adapter.toggleGroup(logs));
        // Rows: 0 APK, 1 a.apk, 2 b.apk, 3 Logs, 4 1.log, 5 2.log, 6 3.log
        assertEquals(7, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(3));

        adapter.onChildChecked(null, true, 5);

        assertTrue(logs.isItemChecked(1));
        assertFalse(logs.isItemChecked(0));
        assertFalse(apks.isItemChecked(1));
        assertSame(logs, reported[0]);
        assertEquals(1, reported[1]);
        assertEquals(Arrays.asList(5), adapter.expandHelper.getCheckedPositions());

        // Collapsing the first group moves the checked child up by its two rows.
        assertTrue(adapter.toggleGroup(apks));
        assertEquals(Arrays.asList(3), adapter.expandHelper.getCheckedPositions());
        adapter.onChildChecked(null, false, 3);
        assertFalse(logs.isItemChecked(1));
    }
}
