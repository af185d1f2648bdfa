/*
 * Binds a list of clips to RecyclerView rows drawn as a timeline, each showing the clip text, a
 * relative time and a marker. Each row's holder forwards taps to the adapter. The adapter checks
 * the position against the current list and passes the clip to the one registered listener, with a
 * separate callback for the row's menu icon. The list comes from outside through setClips, which
 * does not notify the view, so callers must trigger the refresh themselves.
 */
package app.clipboard.ui.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TimeFormatter;

import com.lorririx.boost.clipboardmanager.model.ClipContent;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TimelineView;

import java.util.List;

public class ClipContentAdapter extends RecyclerView.Adapter<ClipContentAdapter.ClipViewHolder> {
    public Activity activity;
    public List<ClipContent> clips;
    public OnItemClickListener itemClickListener;

    public ClipContentAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setClips is called.
        return clips == null ? 0 : clips.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on position and item count, so each holder is built for its
        // place in the timeline; the holder reads it once at creation.
        return TimelineView.resolveViewType(position, getItemCount());
    }

    public void setClips(List<ClipContent> clips) {
        this.clips = clips;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * getAdapterPosition can return -1 while a row is being removed or laid out, so the range
     * check drops such clicks and any stale position.
     */
    public final void dispatchMenuClick(int position, View view) {
        if (position >= 0 && position < clips.size()) {
            if (itemClickListener != null) {
                itemClickListener.onMenuClick(this,
                        position, clips.get(position), view);
            }
        }
    }

    public final void dispatchItemClick(int position) {
        if (position >= 0 && position < clips.size()) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this,
                        position, clips.get(position));
            }
        }
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        ClipContent clip = clips.get(position);
        holder.contentView.setText(clip.text);
        holder.timestampView.setText(TimeFormatter.formatRelativeTime(activity, clip.timestamp));

        // Rows are recycled, so the marker is set in both branches; only the first row gets the
        // top marker and every other row the normal one.
        if (position == 0) {
            holder.timeline.setMarker(
                    ContextCompat.getDrawable(activity, R.drawable.ic_shape_timeline_marker_top));
        } else {
            holder.timeline.setMarker(
                    ContextCompat.getDrawable(activity, R.drawable.ic_shape_timeline_marker_normal));
        }
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; viewType is passed on so
        // the timeline is set up once per holder.
        return new ClipViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_clip_content, parent, false), viewType);
    }

    /**
     * Receives row taps and menu-icon taps with the position and the clip at it; the menu callback
     * also receives the tapped view.
     */
    public interface OnItemClickListener {
        void onItemClick(ClipContentAdapter adapter, int position, ClipContent clip);

        void onMenuClick(ClipContentAdapter adapter, int position, ClipContent clip, View view);
    }

    public class ClipViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TimelineView timeline;
        public TextView contentView;
        public TextView timestampView;
        public View menuView;

        public ClipViewHolder(View itemView, int viewType) {
            super(itemView);
            timeline = (TimelineView) itemView.findViewById(R.id.timeline);
            timeline.initWithViewType(viewType);
            contentView = (TextView) itemView.findViewById(R.id.tv_clip_content);
            timestampView = (TextView) itemView.findViewById(R.id.tv_timestamp);
            menuView = itemView.findViewById(R.id.iv_menu);

            // One listener serves both the whole row and the menu icon; onClick tells them apart
            // by comparing the clicked view with menuView.
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == menuView) {
                dispatchMenuClick(getAdapterPosition(), v);
            } else {
                dispatchItemClick(getAdapterPosition());
            }
        }
    }
}
