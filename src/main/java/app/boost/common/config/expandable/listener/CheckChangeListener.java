package app.boost.common.config.expandable.listener;

import android.view.View;

/**
 * Told by a checkable child row when its check state was toggled.
 */
public interface CheckChangeListener {
    void onChildChecked(View view, boolean isChecked, int flatPos);
}
