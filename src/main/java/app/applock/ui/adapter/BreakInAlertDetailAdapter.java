/*
 * Shows break-in alerts, each with the app icon, the captured photo, a text naming the app and a
 * relative time, plus an optional trailing "more" row. DetailSection supplies the alerts and
 * whether the more row is present; setData only stores it. Item clicks pass the alert at that
 * position to DetailListener, and more-row clicks pass the adapter itself.
 */
package app.applock.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.applock.model.AppEntry;
import app.applock.model.PackageName;
import app.device.PasswordValidator;
import app.util.TimeFormatter;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.List;

public class BreakInAlertDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public DetailSection data;
    public Activity activity;

    public DetailListener listener;

    public BreakInAlertDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // With no data or an empty alert list nothing is shown, even if hasMore is set.
        if (data == null || PasswordValidator.isEmpty(data.alerts)) {
            return 0;
        }
        // hasMore adds one trailing row; e.g. 3 alerts give 4 rows, with position 3 being the more
        // row.
        if (data.hasMore) {
            return data.alerts.size() + 1;
        } else {
            return data.alerts.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is type 1, and only when hasMore is set. data is non-null here because
        // a zero count means RecyclerView asks for no rows.
        if (data.hasMore && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    public static class DetailSection {
        public List<AppEntry> alerts;
        /**
         * Defaults to false, so a section that leaves it unset shows only its alerts.
         */
        public boolean hasMore = false;
    }

    public class DetailItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView appIconView;
        public ImageView alertImageView;
        public TextView descView;
        public TextView timeView;

        public DetailItemViewHolder(View itemView) {
            super(itemView);
            appIconView = itemView.findViewById(R.id.iv_app_icon);
            alertImageView = itemView.findViewById(R.id.riv_break_in_alert);
            descView = itemView.findViewById(R.id.tv_desc);
            timeView = itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            onItemClicked(position);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onMoreClicked();
        }
    }

    public void setData(DetailSection data) {
        // Stores the section only; the list is redrawn only when a notify call follows.
        this.data = data;
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    public final void onMoreClicked() {
        if (listener != null) {
            listener.onMoreClick(BreakInAlertDetailAdapter.this);
        }
    }

    public final void onItemClicked(int position) {
        if (listener != null) {
            // The position indexes alerts directly, which holds because the more row is last and
            // has its own click path.
            listener.onAlertClick(this, data.alerts.get(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The more row has no data to bind; only alert rows are filled in.
        if (holder instanceof DetailItemViewHolder) {
            DetailItemViewHolder viewHolder = (DetailItemViewHolder) holder;
            AppEntry appEntry = data.alerts.get(position);

            String label = appEntry.label;
            // An empty label is shown as the literal word app.
            if (PasswordValidator.isEmpty(label)) {
                label = "app";
            }
            // The formatted string resource is parsed as HTML, so any markup in it is rendered as
            // styling.
            viewHolder.descView.setText(Html.fromHtml(activity.getString(R.string.break_in_alert_tip, label)));
            long timestamp = appEntry.timestamp;
            viewHolder.timeView.setText(TimeFormatter.formatRelativeTime(activity, timestamp));

            GlideHelper.withActivity(activity).load(new File(appEntry.path)).into(viewHolder.alertImageView);
            // The app icon is loaded from a PackageName built from the alert's package name.
            GlideHelper.withActivity(activity).load(new PackageName(appEntry.packageName)).into(viewHolder.appIconView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 matches the more row chosen in getItemViewType; any other type inflates an alert
        // row.
        if (viewType == 1) {
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_break_in_check_more, parent, false));
        }
        return new DetailItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_break_in_alert_detail, parent, false));
    }

    public interface DetailListener {
        void onMoreClick(BreakInAlertDetailAdapter adapter);

        void onAlertClick(BreakInAlertDetailAdapter adapter, AppEntry alert);
    }
}
