/*
 * Shows browser history rows read from a BrowserHistoryCursor, optionally preceded by one header
 * row offering a URL taken from the clipboard. The header exists whenever clipboardUrl is
 * non-empty. It occupies adapter position 0 and shifts every cursor row down by one, and
 * toDataPosition maps back, so adapter position 3 becomes cursor row 2. getItemId,
 * onBindViewHolder and handleItemClick each move the shared cursor before reading it, so every
 * read has to follow its own moveToPosition. Taps on either row kind end in
 * HistoryUrlListener.onUrlClick with the chosen URL.
 */
package app.browser.adapter;

import android.app.Activity;
import android.database.CharArrayBuffer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.superstorm.cleanmaster.R;
import com.lorririx.boost.common.glide.GlideHelper;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.browser.data.BrowserHistoryCursor;
import app.browser.model.HistoryItem;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public Activity activity;
    /**
     * A non-empty value turns on the header row; change it through setClipboardUrl so the list is
     * refreshed.
     */
    public String clipboardUrl;
    /**
     * Owned by the adapter once set: setDataSource closes it when a different cursor replaces it.
     */
    public BrowserHistoryCursor dataSource;
    /**
     * Set through setLoading; while true, isEmpty reports false whatever the row count.
     */
    public boolean loading;
    public HistoryUrlListener listener;

    public interface HistoryUrlListener {
        void onUrlClick(String url);
    }

    /**
     * Holder for the clipboard header row, created for view type 1.
     */
    public class ClipboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;
        public TextView url;

        public ClipboardViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.iv_fav_icon);
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.url = (TextView) view.findViewById(R.id.tv_url);
            // History rows here never show a delete button.
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Header taps go through the same handler as history rows; with a header present,
            // position 0 sends clipboardUrl.
            HistoryAdapter.this.handleItemClick(getAdapterPosition());
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        /**
         * Lazily holds a HistoryItem reused by this holder, so each bind refills the same buffers
         * instead of allocating a new item per row.
         */
        public Object tag;
        public TextView title;
        public TextView url;

        public HistoryViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.iv_fav_icon);
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.url = (TextView) view.findViewById(R.id.tv_url);
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            HistoryAdapter.this.handleItemClick(getAdapterPosition());
        }
    }

    public HistoryAdapter(Activity activity, HistoryUrlListener historyUrlListener) {
        this.activity = activity;
        this.listener = historyUrlListener;
        setHasStableIds(true);
    }

    /**
     * Counts cursor rows only, without the header, and is 0 while no cursor is set.
     */
    public final int getDataCount() {
        BrowserHistoryCursor browserHistoryCursor = this.dataSource;
        if (browserHistoryCursor != null) {
            return browserHistoryCursor.getCount();
        }
        return 0;
    }

    public final boolean hasClipboardHeader() {
        return !TextUtils.isEmpty(this.clipboardUrl);
    }

    /**
     * Maps an adapter position to a cursor row: with a header, 0 becomes -1 (the header itself)
     * and 1 becomes 0; without one, positions stay unchanged.
     */
    public final int toDataPosition(int position) {
        return hasClipboardHeader() ? position - 1 : position;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Example: a header plus a 5-row cursor gives 6.
        return (hasClipboardHeader() ? 1 : 0) + getDataCount();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        // The header always gets the fixed id 0.
        if (hasClipboardHeader() && position == 0) {
            return 0L;
        }
        BrowserHistoryCursor browserHistoryCursor = this.dataSource;
        if (browserHistoryCursor == null) {
            // -1 is RecyclerView's no-id value, returned while no cursor is set.
            return -1L;
        }
        // Moves the shared cursor so that getId reads this row's id.
        browserHistoryCursor.moveToPosition(toDataPosition(position));
        return this.dataSource.getId();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // Type 1 is the header and 2 is every cursor row; onCreateViewHolder picks the holder
        // class from these values.
        return hasClipboardHeader() && position == 0 ? 1 : 2;
    }

    @Override // com.welvelix.common.ui.view.ThinkRecyclerView.EmptyChecker
    public boolean isEmpty() {
        return !this.loading && getItemCount() <= 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (hasClipboardHeader() && position == 0) {
            ClipboardViewHolder clipboardViewHolder = (ClipboardViewHolder) holder;
            clipboardViewHolder.url.setText(this.clipboardUrl);
            clipboardViewHolder.title.setText(R.string.title_url_from_clipboard);
            clipboardViewHolder.icon.setImageResource(R.drawable.ic_clipboard);
            return;
        }
        // A non-header position can only exist when getDataCount() is above 0, which means a
        // cursor is set when this line runs.
        this.dataSource.moveToPosition(toDataPosition(position));
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        if (historyViewHolder.tag == null) {
            historyViewHolder.tag = new HistoryItem();
        }
        HistoryItem historyItem = (HistoryItem) historyViewHolder.tag;
        // fillEntry copies the current cursor row into the holder's HistoryItem buffers.
        this.dataSource.fillEntry(historyItem);
        TextView urlView = historyViewHolder.url;
        CharArrayBuffer urlBuffer = historyItem.url;
        // Text is taken straight from the buffer's char array, limited to sizeCopied chars, so no
        // String is built per bind.
        urlView.setText(urlBuffer.data, 0, urlBuffer.sizeCopied);
        TextView titleView = historyViewHolder.title;
        CharArrayBuffer titleBuffer = historyItem.title;
        titleView.setText(titleBuffer.data, 0, titleBuffer.sizeCopied);
        // The HistoryItem is the Glide model; its disk-cache key is built from its date text.
        GlideHelper.withActivity(this.activity).load(historyItem).placeholder(R.drawable.ic_web_browser_fav_icon_default).into(historyViewHolder.icon);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout; only the holder class differs.
        return viewType == 1 ? new ClipboardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_browser_history, viewGroup, false)) : new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_browser_history, viewGroup, false));
    }

    public void setClipboardUrl(String url) {
        // Skips the update when old and new are both empty (null and "" count alike) or when they
        // are equal. For example, old null and new "" keeps null, while old "a" and new null
        // removes the header and refreshes the list.
        if ((!TextUtils.isEmpty(this.clipboardUrl) || !TextUtils.isEmpty(url)) && (this.clipboardUrl == null || !this.clipboardUrl.equals(url))) {
            this.clipboardUrl = url;
            notifyDataSetChanged();
        }
    }

    public void setDataSource(BrowserHistoryCursor cursor) {
        BrowserHistoryCursor oldCursor = this.dataSource;
        if (oldCursor != cursor) {
            if (oldCursor != null) {
                // Releases the replaced cursor; passing the current cursor again does nothing and
                // leaves it open.
                oldCursor.close();
            }
            this.dataSource = cursor;
            notifyDataSetChanged();
        }
    }

    public void setLoading(boolean loading) {
        // Sends no change notification; isEmpty reads the new value the next time it is called.
        this.loading = loading;
    }

    public final void handleItemClick(int position) {
        HistoryUrlListener historyUrlListener = this.listener;
        if (historyUrlListener != null) {
            // The header check comes first because position 0 would otherwise map to cursor row
            // -1.
            if (hasClipboardHeader() && position == 0) {
                this.listener.onUrlClick(this.clipboardUrl);
                return;
            }
            int dataPosition = toDataPosition(position);
            // Drops -1 from getAdapterPosition and rows that no longer exist in the cursor.
            if (dataPosition < 0 || dataPosition >= getDataCount()) {
                return;
            }
            // Positions the cursor on the tapped row before reading its URL.
            this.dataSource.moveToPosition(dataPosition);
            historyUrlListener.onUrlClick(this.dataSource.getUrl());
        }
    }
}
