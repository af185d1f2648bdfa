/*
 * Shows today's app usage as a list whose first row is a summary header, followed by one row per
 * app. Data arrives through setUsageData, and the row count, the view type of each position and
 * the bound content all come from that one UsageSummary. App rows are offset by one to make room
 * for the header. The header gives total time in whole minutes, and each app row shows its rank,
 * label, icon, last-used clock time and foreground duration.
 */
package app.usage.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.manager.DurationFormatter;
import app.diary.model.AppUsage;
import app.diary.model.UsageSummary;
import app.foreground.AppUtils;
import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TodayAppUsageAdapter extends RecyclerView.Adapter {
    private static final int TYPE_SUMMARY = 1;
    private static final int TYPE_APP_ITEM = 2;

    /**
     * The fixed pattern and Locale.US give a 24-hour clock time such as 14:05 whatever the device
     * language.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public UsageSummary usageData;
    public Activity activity;

    public TodayAppUsageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Null data or an empty app list yields zero rows, so not even the header appears;
        // otherwise three apps give four rows, header included.
        if (usageData == null || usageData.getApps().isEmpty()) {
            return 0;
        }

        return usageData.getApps().size() + 1;
    }

    /**
     * Does not notify the view, so the caller must trigger a rebind, as TodayAppUsageFragment does
     * with notifyDataSetChanged.
     */
    public void setUsageData(UsageSummary usageData) {
        this.usageData = usageData;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SUMMARY) {
            TodaySummaryHolder summaryHolder = (TodaySummaryHolder) holder;
            // Integer division of the millisecond total by 60,000 drops the remainder, so
            // 5,430,000 ms shows as 90 minutes and anything under a minute shows as 0.
            summaryHolder.summaryText.setText(Html.fromHtml(activity.getString(R.string.title_time_spent_today, usageData.totalTime /(60*1000L))));
        } else {
            TodayAppUsageAdapter.TodayItemHolder itemHolder = (TodayAppUsageAdapter.TodayItemHolder) holder;
            // Row 1 binds the first app and displays the number 1, so the shown rank is the list
            // position, one more than the app's index.
            AppUsage appUsage = usageData.getApps().get(position - 1);
            itemHolder.numberText.setText(String.valueOf(position));
            itemHolder.appNameText.setText(AppUtils.getAppLabel(activity, appUsage.packageName));
            itemHolder.lastUsedText.setText(activity.getString(R.string.text_last_used_time, timeFormat.format(appUsage.lastTimeStamp)));
            itemHolder.totalUsedText.setText(DurationFormatter.formatMinutesOrSeconds(activity, appUsage.totalTimeInForeground));
            // The AppUsage object itself, not a url, is passed as the Glide model for the icon.
            GlideHelper.withActivity(activity).load(appUsage).into(itemHolder.iconView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUMMARY) {
            return new TodaySummaryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_app_usage_header, parent, false));
        } else {
            return new TodayAppUsageAdapter.TodayItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_app_usage, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header and every later position is an app row. Both
        // onCreateViewHolder and onBindViewHolder rely on this when they choose and cast holders.
        return position == 0 ? TYPE_SUMMARY : TYPE_APP_ITEM;
    }

    public class TodaySummaryHolder extends RecyclerView.ViewHolder {
        public TextView summaryText;

        public TodaySummaryHolder(@NonNull View itemView) {
            super(itemView);
            summaryText = itemView.findViewById(R.id.tv_summary);
        }
    }

    public class TodayItemHolder extends RecyclerView.ViewHolder {
        public TextView numberText, appNameText, lastUsedText, totalUsedText;
        public ImageView iconView;

        public TodayItemHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            appNameText = itemView.findViewById(R.id.tv_app_name);
            lastUsedText = itemView.findViewById(R.id.tv_last_used_time_stamp);
            totalUsedText = itemView.findViewById(R.id.tv_total_used_time);
        }
    }
}
