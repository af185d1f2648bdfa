package app.expandable.viewholder;

import android.view.View;
import android.widget.Checkable;

import app.boost.common.config.expandable.holder.ChildViewHolder;
import app.boost.common.config.expandable.listener.CheckChangeListener;

/**
 * Child row with a check control: a click toggles it and reports the state it had before the
 * click with the row's adapter position, as the adapters read it.
 */
public abstract class CheckableChildViewHolder extends ChildViewHolder implements View.OnClickListener {
    private Checkable checkable;
    private CheckChangeListener checkChangeListener;

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
    }

    public void bindCheckState(int flatPosition, boolean checked) {
        itemView.setOnClickListener(this);
        checkable = getCheckable();
        checkable.setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        boolean wasChecked = checkable.isChecked();
        checkable.toggle();
        if (checkChangeListener != null) {
            checkChangeListener.onChildChecked(v, wasChecked, getAdapterPosition());
        }
    }

    public void setOnChildCheckedListener(CheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public abstract Checkable getCheckable();
}
