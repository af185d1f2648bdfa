/*
 * Builds a non-selectable row with a title and a toggle switch, where a tap on the switch can be
 * vetoed and its result reported. onClick attaches toggleStateListener to the switch just before
 * flipping it, so the switch's state callback reaches toggleClickListener.onToggleClick.
 * setToggleButtonStatus detaches that listener first, so a state set from code is not reported.
 * With a ToggleButtonClickListener set, onBeforeToggle receives the current state and must return
 * true for the switch to flip; without one, every tap flips it.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class ThinkToggleItem extends ThinkItem {

    public interface ToggleButtonClickListener {

        boolean onBeforeToggle(View view, int position, int id, boolean checked);


        void onToggleClick(View view, int position, int id, boolean checked);
    }

    public interface CommentClickListener {
        void onCommentClick(View view, int position, int id);
    }

    /**
     * Forwards the switch's final state, after the animated change ends, together with this row's
     * position and id; the toggle view itself is passed as the view.
     */
    public class ToggleStateHandler implements ThinkToggleButton.OnStateChangedListener {
        public void onStateChanged(ThinkToggleButton toggle, boolean checked) {
            if (toggleClickListener != null) {
                toggleClickListener.onToggleClick(toggle, getPosition(), getId(), checked);
            }
        }
    }

    public class CommentClickHandler implements OnClickListener {
        public void onClick(View v) {
            // setCommentClickListener installs this handler only together with a non-null
            // listener.
            commentClickListener.onCommentClick(ThinkToggleItem.this, getPosition(), getId());
        }
    }

    public ThinkToggleButton toggleButton;
    public TextView titleView;
    public String title;

    public ToggleButtonClickListener toggleClickListener;
    public CommentClickListener commentClickListener;

    public ThinkToggleButton.OnStateChangedListener toggleStateListener = new ToggleStateHandler();

    public ThinkToggleItem(final Context context, final int id, final String title, final boolean status) {
        super(context, id);
        this.title = title;

        titleView = findViewById(R.id.i_res_0x7f0903c4);
        toggleButton = findViewById(R.id.f_res_0x7f0903c1);
        // The row handles the switch's own clicks, so onClick below is the tap path; the row as a
        // whole is not clickable because isSelectable returns false.
        toggleButton.setOnClickListener(this);

        // The initial state is set without animation, and no state listener is attached yet, so
        // nothing is reported.
        if (!status) {
            toggleButton.setOff(false);
        } else {
            toggleButton.setOn(false);
        }
    }

    public boolean getToggleButtonStatus() {
        return toggleButton.isChecked();
    }

    public void setToggleButtonStatus(boolean status) {
        // Detaching first keeps a change made from code from reaching onToggleClick until the next
        // tap attaches the listener again; when the status already matches, nothing changes.
        toggleButton.setThinkToggleButtonListener(null);
        if (status != toggleButton.isChecked()) {
            if (status) {
                toggleButton.setOn(false);
            } else {
                toggleButton.setOff(false);
            }
        }
    }

    public void setToggleButtonClickListener(ToggleButtonClickListener listener) {
        this.toggleClickListener = listener;
    }

    public void setCommentClickListener(CommentClickListener listener) {
        this.commentClickListener = listener;
        if (listener != null) {
            commentView.setOnClickListener(new CommentClickHandler());
        } else {
            commentView.setOnClickListener(null);
        }
    }

    public boolean isSelectable() {
        return false;
    }

    public int getLayout() {
        return R.layout.g_res_0x7f0c0179;
    }

    public void bind() {
        super.bind();
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void onClick(View v) {
        // Attaching the listener here means only taps reach onToggleClick.
        toggleButton.setThinkToggleButtonListener(toggleStateListener);
        if (toggleClickListener == null) {
            if (toggleButton.isChecked()) {
                toggleButton.setOff(true);
            } else {
                toggleButton.setOn(true);
            }
        } else if (toggleClickListener.onBeforeToggle(v, getPosition(), getId(), toggleButton.isChecked())) {
            if (toggleButton.isChecked()) {
                toggleButton.setOff(true);
            } else {
                toggleButton.setOn(true);
            }
        }
    }
}
