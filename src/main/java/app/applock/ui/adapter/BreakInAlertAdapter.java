/*
 * Lists break-in reports from a database cursor, each row showing the captured photo, a relative
 * time and the wrong input that was entered. A selection mode shows check boxes and fills
 * selectedItems, keyed by report id with the photo path as value. In that mode a click toggles an
 * entry; outside it, clicks and long clicks go to the listener. Every bulk change (clearing,
 * switching mode, loading all rows, swapping the cursor) redraws all rows and then reports the
 * selection map to the listener. Rows are read by moving one shared cursor, so each read positions
 * it first.
 */
package app.applock.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThLogger;
import app.lock.db.BreakInReportCursor;
import app.lock.db.BreakInReportDao;
import app.util.TimeFormatter;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BreakInAlertAdapter extends RecyclerView.Adapter<BreakInAlertAdapter.BreakInAlertViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public static final ThLogger log = ThLogger.forClass(BreakInAlertAdapter.class);

    // Contains path name of break ins
    public Map<Long, String> selectedItems;
    public boolean selectionMode = false;

    /**
     * onBindViewHolder, getRowAt and loadSelectedItems all move this cursor's position, so no
     * caller can rely on where it was left.
     */
    public BreakInReportCursor cursor;
    public BreakInAlertListener listener;

    public BreakInAlertAdapter(Cursor cursor) {
        this.selectedItems = new HashMap<>();
        this.cursor = new BreakInReportCursor(cursor);
    }

    @Override
    public int getItemCount() {
        if (cursor == null){
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public boolean isEmpty() {
        // Lets ThinkRecyclerView ask whether there are no rows; a zero count means empty.
        return getItemCount() <= 0;
    }

    public class BreakInAlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView timeView;
        public TextView descView;
        public ImageView photoView;
        public ThCheckBox checkBox;

        /**
         * Copied from the cursor on each bind, so the click handlers use the row's id and photo
         * path without repositioning the cursor.
         */
        public long alertId = 0;
        public String path;

        public BreakInAlertViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_break_in_alert);
            timeView = itemView.findViewById(R.id.tv_time);
            descView = itemView.findViewById(R.id.tv_error_desc);
            checkBox = itemView.findViewById(R.id.f_res_0x7f0900d0);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            BreakInAlertAdapter.this.onItemClick(BreakInAlertViewHolder.this, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            BreakInAlertAdapter.this.onItemLongClick(BreakInAlertViewHolder.this, getAdapterPosition());
            return true;
        }
    }

    public void setListener(BreakInAlertListener listener) {
        this.listener = listener;
    }

    public interface BreakInAlertListener {
        void onAlertLongClick(long alertId, int position);

        void onSelectionChanged(Map<Long, String> selectedItems);

        void onAlertClick(long alertId, int position);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        // Entering or leaving selection mode always starts from an empty selection.
        selectedItems.clear();
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    public void changeCursor(Cursor newCursor) {
        // Passing the cursor already wrapped does nothing. A different cursor closes the current
        // wrapper, wraps the new one and drops the selection, because the old ids may not match
        // the new rows.
        if (cursor.getCursor() != newCursor) {
            if (cursor != null) {
                cursor.close();
            }
            this.cursor = new BreakInReportCursor(newCursor);

            selectedItems.clear();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectionChanged(selectedItems);
            }
        }
    }

    public void loadSelectedItems() {
        // Walks every row so that all reports become selected; e.g. a three-row cursor leaves
        // three id-to-path entries. An empty cursor adds none but still notifies.
        if (cursor.moveToFirst()) {
            do {
                long alertId = cursor.getId();
                String path = cursor.getPhotoPath();
                selectedItems.put(alertId, path);
            } while (cursor.moveToNext());
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public Map<Long, String> getSelectedItems() {
        return selectedItems;
    }

    public final void onItemClick(BreakInAlertViewHolder holder, int position) {
        // Without a listener the click is ignored completely, including the selection toggle.
        if (listener == null) {
            return;
        }

        if (selectionMode) {
            // The check box is flipped at once and the map is updated from the holder's stored id
            // and path; notifyItemChanged then rebinds the row from the map.
            boolean checkStatus = !holder.checkBox.isChecked();
            holder.checkBox.setChecked(checkStatus);
            if (checkStatus) {
                selectedItems.put(holder.alertId, holder.path);
            } else {
                selectedItems.remove(holder.alertId);
            }
            notifyItemChanged(position);
            listener.onSelectionChanged(selectedItems);
        } else {
            listener.onAlertClick(holder.alertId, position);
        }
    }

    public final void onItemLongClick(BreakInAlertViewHolder holder, int position) {
        // Long clicks are reported only outside selection mode; onLongClick still consumes them in
        // both modes by returning true.
        if (listener != null && !selectionMode) {
            listener.onAlertLongClick(holder.alertId, position);
        }
    }

    public BreakInReportDao.BreakInReport getRowAt(int position) {
        if (cursor == null) {
            return null;
        }
        // Returns null only when no cursor wrapper is set; otherwise the report is built after
        // positioning the shared cursor.
        cursor.moveToPosition(position);
        return cursor.toBreakInReport();
    }

    @Override
    public void onBindViewHolder(BreakInAlertViewHolder holder, int position) {
        // Positioning first is required because other methods leave the cursor on other rows.
        cursor.moveToPosition(position);

        holder.alertId = cursor.getId();
        holder.path = cursor.getPhotoPath();

        // The photo is loaded from the file path stored in the report row.
        GlideHelper.withContext(holder.itemView.getContext()).load(new File(holder.path)).into(holder.photoView);

        Context context = holder.itemView.getContext();
        long timestamp = cursor.getTimestamp();
        holder.timeView.setText(TimeFormatter.formatRelativeTime(context, timestamp));
        int lockingType = cursor.getLockingType();

        // Locking type 1 is pattern, 2 is PIN
        if (lockingType == 2) {
            String attemptCode = cursor.getWrongAttemptCode();
            holder.descView.setText(context.getString(R.string.break_in_alert_attempt_code_pin, attemptCode));
        } else if (lockingType == 1) {
            holder.descView.setText(R.string.break_in_alert_attempt_code_pattern);
        } else {
            // Any other locking type is only logged, and descView is not set for this row.
            log.error("Unknown locking type: " + lockingType);
        }

        // The check state is read from the map by id, so a recycled view shows the correct state
        // for its new row.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedItems.containsKey(holder.alertId));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public BreakInAlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BreakInAlertViewHolder(inflater.inflate(R.layout.list_item_edit_break_in_alert, parent, false));
    }
}
