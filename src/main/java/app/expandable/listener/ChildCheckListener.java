package app.expandable.listener;

import android.view.View;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;

/**
 * Told when the user checked or unchecked a child of a group.
 */
public interface ChildCheckListener {
    void onChildCheckChanged(View view, boolean isChecked, CheckedExpandableGroup group, int childIndex);
}
