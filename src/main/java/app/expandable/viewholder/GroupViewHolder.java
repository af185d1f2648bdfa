package app.expandable.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.boost.common.config.expandable.listener.GroupToggleListener;

/**
 * Group row of an expandable list: a click toggles the group, then expand() or collapse() lets
 * the row show the new state.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private GroupToggleListener groupToggleListener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (groupToggleListener != null) {
            // onGroupClick answers whether the group was expanded before the toggle.
            if (groupToggleListener.onGroupClick(getAdapterPosition())) {
                collapse();
            } else {
                expand();
            }
        }
    }

    public void setOnGroupClickListener(GroupToggleListener listener) {
        this.groupToggleListener = listener;
    }

    public void expand() {
    }

    public void collapse() {
    }
}
