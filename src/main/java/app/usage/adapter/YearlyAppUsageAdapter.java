/*
 * Shows this year's app usage in the same header-plus-rows form as the daily list. Position 0 is a
 * summary, and each later position is one app from the UsageSummary set through setUsageData. The
 * header reports total time in whole hours. Each row gives rank, label, icon and a duration in
 * hours, minutes or seconds, with the last-used time hidden.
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

public class YearlyAppUsageAdapter extends RecyclerView.Adapter {
    private static final int TYPE_SUMMARY = 1;
    private static final int TYPE_APP_ITEM = 2;

    public UsageSummary usageData;
    public Activity activity;

    public YearlyAppUsageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Null data or an empty app list gives zero rows, header included; otherwise the count is
        // the number of apps plus one.
        if (usageData == null || usageData.getApps().isEmpty()) {
            return 0;
        }

        return usageData.getApps().size() + 1;
    }

    /**
     * Only stores the summary; a rebind must be requested separately, as YearlyAppUsageFragment
     * does.
     */
    public void setUsageData(UsageSummary usageData) {
        this.usageData = usageData;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SUMMARY) {
            YearlySummaryHolder summaryHolder = (YearlySummaryHolder) holder;
            // Divides milliseconds by 3,600,000 with integer division, so 9,000,000 ms (2.5 hours)
            // shows as 2 and anything under an hour shows as 0.
            summaryHolder.summaryText.setText(Html.fromHtml(activity.getString(R.string.title_time_spent_this_year, usageData.totalTime /(60*60*1000L))));
        } else {
            YearlyItemHolder itemHolder = (YearlyItemHolder) holder;

            // App rows start at position 1, so position minus one picks the app and the position
            // itself is shown as its rank.
            AppUsage appUsage = usageData.getApps().get(position - 1);
            itemHolder.numberText.setText(String.valueOf(position));
            itemHolder.appNameText.setText(AppUtils.getAppLabel(activity, appUsage.packageName));
            // Hidden on every bind and never made visible by this adapter, so no yearly row shows
            // the last-used field from the shared row layout.
            itemHolder.lastUsedText.setVisibility(View.GONE);
            itemHolder.totalUsedText.setText(DurationFormatter.formatHoursMinutesOrSeconds(activity, appUsage.totalTimeInForeground));
            GlideHelper.withActivity(activity).load(appUsage).into(itemHolder.iconView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUMMARY) {
            return new YearlySummaryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_app_usage_header, parent, false));
        } else {
            return new YearlyItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_app_usage, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 alone maps to the header, which matches the holder casts in onBindViewHolder.
        return position == 0 ? TYPE_SUMMARY : TYPE_APP_ITEM;
    }

    public class YearlySummaryHolder extends RecyclerView.ViewHolder {
        public TextView summaryText;

        public YearlySummaryHolder(@NonNull View itemView) {
            super(itemView);
            summaryText = itemView.findViewById(R.id.tv_summary);
        }
    }

    public class YearlyItemHolder extends RecyclerView.ViewHolder {
        public TextView numberText, appNameText, lastUsedText, totalUsedText;
        public ImageView iconView;

        public YearlyItemHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            appNameText = itemView.findViewById(R.id.tv_app_name);
            lastUsedText = itemView.findViewById(R.id.tv_last_used_time_stamp);
            totalUsedText = itemView.findViewById(R.id.tv_total_used_time);
        }
    }
}
