package app.selection;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter whose rows can be selected: a tapped row is toggled through canSelect,
 * rebound with a selection payload (so only its check mark needs refreshing) and the selection
 * listener is told.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final Object SELECTION_PAYLOAD = new Object();

    public SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged(SelectableAdapter adapter);
    }

    /**
     * Toggles the selection of the row and answers whether it changed.
     */
    public abstract boolean canSelect(int position);

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * While false, taps do not change the selection.
     */
    public boolean selectable;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void refreshItem(int position) {
        if (selectable && canSelect(position)) {
            notifyItemChanged(position, SELECTION_PAYLOAD);
            notifyListener();
        }
    }

    public boolean hasSelectionPayload(List<Object> payloads) {
        return payloads != null && payloads.contains(SELECTION_PAYLOAD);
    }

    public void notifyListener() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(this);
        }
    }
}
