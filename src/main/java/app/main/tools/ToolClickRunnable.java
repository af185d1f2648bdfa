/*
 * A Runnable that hands the stored item view to the grid's click handler when run, so a click can
 * be posted and handled later.
 */
package app.main.tools;

import android.view.View;

import com.lorririx.boost.main.ui.view.AdvancedToolsGridView;

public final class ToolClickRunnable implements Runnable {
    public final AdvancedToolsGridView.ClickHandler clickListener;
    public final View itemView;

    public ToolClickRunnable(AdvancedToolsGridView.ClickHandler clickHandler, View view) {
        this.clickListener = clickHandler;
        this.itemView = view;
    }

    @Override
    public final void run() {
        this.clickListener.onItemClicked(this.itemView);
    }
}
