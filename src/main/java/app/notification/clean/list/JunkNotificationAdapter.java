/*
 * Lists stored notifications read from a NotificationInfoCursor, which may be preceded by an extra
 * view row and a sample header row, and reports clicks and swipe-removals to a Listener. Adapter
 * positions become cursor rows by skipping the extra row when extraViewShown is true and the
 * header row when it is shown as a sample, then adding offset, which hides that many leading
 * cursor rows. View type 2 is the extra view at position 0, type 1 is the sample header, and type
 * 0 is a notification row. The adapter owns its cursor and closes the previous one when a new one
 * is set. It also acts as the SwipeListener for SwipeMoveCallback and as the empty checker for
 * ThinkRecyclerView.
 */
package app.notification.clean.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notify.clean.core.NotificationPrefs;
import app.notify.db.NotificationInfoCursor;
import app.notify.model.NotificationInfo;
import app.util.TimeFormatter;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

public class JunkNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeMoveCallback.SwipeListener, ThinkRecyclerView.EmptyChecker {
    public NotificationInfoCursor cursor;
    public Listener listener;
    public Activity activity;
    /**
     * Number of leading cursor rows that are hidden. It is subtracted from the count and added
     * when mapping positions to rows.
     */
    public int offset = 0;
    /**
     * showHeader adds one row. sampleDisabled makes that row typed 0, a notification row, instead
     * of 1, the sample row.
     */
    public boolean showHeader, sampleDisabled = false;
    public View extraView;
    public boolean extraViewShown = false;

    public JunkNotificationAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Without a cursor only the extra and header rows count, so with both shown the count is
        // 2.
        if (cursor == null) {
            if (extraViewShown) {
                return showHeader ? 2 : 1;
            }
            return showHeader ? 1 : 0;
        }
        if (extraViewShown) {
            // For example, a cursor of 10 rows with offset 2, a header and an extra view gives 10
            // - 2 + 1 + 1 = 10 rows.
            return (showHeader ? cursor.getCount() - offset + 1 : cursor.getCount() - offset) + 1;
        }
        return showHeader ? cursor.getCount() - offset + 1 : cursor.getCount() - offset;

    }

    @Override
    public long getItemId(int position) {
        // The extra view always takes position 0 and gets the fixed id below.
        if (extraViewShown) {
            if (showHeader) {
                if (position == 0) {
                    // Fixed id of the extra view row
                    return -1967826768L;
                } else if (position == 1) {
                    // The header id is the hash of a stored preference string, so it changes when
                    // that preference changes.
                    return NotificationPrefs.getInfoOpenSuccessHash(activity).hashCode();
                } else {
                    // Skips the extra and header rows. With offset 0, position 2 reads cursor row
                    // 0.
                    cursor.moveToPosition(position + offset - 1 - 1);
                    return (String.valueOf(cursor.getNotificationId())).hashCode();
                }
            }
            if (position == 0) {
                return -1967826768L;
            }
            cursor.moveToPosition(position + offset - 1);
            return (String.valueOf(cursor.getNotificationId())).hashCode();
        }
        if (showHeader) {
            if (position == 0) {
                return NotificationPrefs.getInfoOpenSuccessHash(activity).hashCode();
            } else {
                cursor.moveToPosition(position + offset - 1);
                return (String.valueOf(cursor.getNotificationId())).hashCode();
            }
        }
        // With no extra rows, position p reads cursor row p + offset.
        cursor.moveToPosition(position + offset);
        return (String.valueOf(cursor.getNotificationId())).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        if (extraViewShown) {
            if (position == 0) {
                return 2;
            }
            // With the extra view at 0, the sample header moves to position 1.
            return showHeader && position == 1 && !sampleDisabled ? 1 : 0;
        }
        return showHeader && position == 0 && !sampleDisabled ? 1 : 0;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when there are no cursor rows after the offset, no header and no extra view.
        return getItemCount() <= 0;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShowHeader(boolean showHeader) {
        // Notifies only on an actual change, and treats position 0 as the header slot.
        if (this.showHeader != showHeader) {
            this.showHeader = showHeader;
            if (showHeader) {
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Setting the same cursor does nothing. A replaced cursor is closed, so the caller must not
     * use it afterwards. No change is notified here.
     */
    public void setCursor(NotificationInfoCursor cursor) {
        if (this.cursor != cursor) {
            if (this.cursor != null) {
                this.cursor.close();
            }

            this.cursor = cursor;
        }
    }

    @Override
    public void onItemSwiped(int position) {
        if (listener == null) {
            return;
        }

        // A swiped sample row reports its adapter position. A notification row reports its cursor
        // row and notification id. Swipes on the extra view, type 2, fall through both branches
        // and are ignored.
        if (getItemViewType(position) == 1) {
            listener.onSampleDismissed(position);
        } else if (position >= 0 && getItemViewType(position) == 0) {
            int cursorPosition = toCursorPosition(position);

            // Drops negative rows, which the header and offset arithmetic can produce.
            if (cursorPosition >= 0) {
                cursor.moveToPosition(cursorPosition);
                listener.onItemRemoved(cursorPosition, cursor.getNotificationId());
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    public final void dispatchItemClick(int position) {
        if (listener != null) {
            if (position >= 0 && position < getItemCount()) {
                // A sample-row click also arrives here. At position 0 with offset 0 it maps to -1
                // and is dropped.
                int cursorPosition = toCursorPosition(position);

                if (cursorPosition >= 0) {
                    cursor.moveToPosition(cursorPosition);
                    listener.onItemClicked(JunkNotificationAdapter.this, cursorPosition, cursor.getNotificationId(), cursor.getPkg());
                }
            }
        }
    }

    // Maps an adapter position to a cursor row, skipping the extra view and the header row
    public final int toCursorPosition(int position) {
        if (extraViewShown) {
          // For example, with the extra view and the sample shown and offset 0, position 2 gives
          // (2 - 1) + 0 - 1 = 0, the first cursor row.
          return   (showHeader && !sampleDisabled ? position - 1 : position) + offset - 1;
        }
        return (showHeader && !sampleDisabled ? position - 1 : position) + offset;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            SampleViewHolder sampleViewHolder = (SampleViewHolder) holder;
            // A lone row hides its divider, because there is nothing below it.
            if (getItemCount() <= 1) {
                sampleViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            }

        } else if (getItemViewType(position) == 0) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            // The cursor must be moved first, because toObject reads whatever row is current.
            cursor.moveToPosition(toCursorPosition(position));
            NotificationInfo info = cursor.toObject();
            notificationViewHolder.title.setSingleLine(true);
            GlideHelper.withActivity(activity).load(info).into(notificationViewHolder.icon);
            notificationViewHolder.title.setText(info.getTitle());
            // An empty description is hidden with GONE, so the row collapses instead of leaving a
            // blank line.
            if (!TextUtils.isEmpty(info.getDes())) {
                notificationViewHolder.desc.setText(info.getDes());
                notificationViewHolder.desc.setVisibility(View.VISIBLE);
            } else {
                notificationViewHolder.desc.setVisibility(View.GONE);
            }
            notificationViewHolder.time.setText(TimeFormatter.formatRelativeTime(activity, info.getTime()));
            if (getItemCount() <= 1) {
                notificationViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                notificationViewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_junk_notification_sample, parent, false);
            return new SampleViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_junk_notification, parent, false);
            return new NotificationViewHolder(view);
        }
        // Any other type, which in practice means 2, wraps the view given to showExtraView rather
        // than inflating a layout.
        return new ExtraViewHolder(this, extraView);
    }

    public boolean isExtraViewShown() {
        return extraViewShown;
    }

    /**
     * Full refresh, because adding row 0 shifts every other position by one.
     */
    public void showExtraView(View view) {
        extraViewShown = true;
        this.extraView = view;
        notifyDataSetChanged();
    }

    public interface Listener {
        void onSampleDismissed(int position);

        /**
         * The position is the cursor row, not the adapter position.
         */
        void onItemRemoved(int position, int id);

        /**
         * orginPkg is the package read from the cursor row that was clicked.
         */
        void onItemClicked(JunkNotificationAdapter adapter, int position, int id, String orginPkg);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView title, desc, time;
        public View bottomLine;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            bottomLine = itemView.findViewById(R.id.v_bot_line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Goes through dispatchItemClick, which checks bounds and maps the position to a
            // cursor row.
            dispatchItemClick(getAdapterPosition());
        }
    }

    public class SampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View bottomLine;

        public SampleViewHolder(View itemView) {
            super(itemView);
            bottomLine = itemView.findViewById(R.id.v_bot_line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            dispatchItemClick(getAdapterPosition());
        }
    }

    public class ExtraViewHolder extends RecyclerView.ViewHolder {

        public ExtraViewHolder(JunkNotificationAdapter adapter, View iv) {
            super(iv);

        }
    }
}
