/*
 * Binds a list of Bookmark objects to RecyclerView rows. Each row shows a title (or the URL when
 * the title is empty), the URL and a favicon loaded through GlideHelper. Each row's view holder
 * catches taps, long presses and taps on the edit icon, and passes the adapter position to the
 * adapter's handle methods. Those methods range-check the position, look up the bookmark and call
 * the BookmarkActionListener set through setListener. The list comes from setItems, and row ids
 * come from Bookmark.id so RecyclerView can keep rows stable across updates.
 */
package app.browser.adapter;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import app.browser.model.Bookmark;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public Activity activity;
    /**
     * Read by isEmpty: while true the adapter never reports itself empty, even with no items.
     */
    public boolean loading;
    public BookmarkActionListener listener;
    /**
     * Starts as an empty list, but setItems can store null; getItem, getItemCount and
     * onBindViewHolder treat null as zero items.
     */
    public List<Bookmark> items = new ArrayList<>();

    /**
     * Each callback receives the adapter position together with the bookmark found at that
     * position.
     */
    public interface BookmarkActionListener {
        void onEditClick(int position, Bookmark bookmark);

        /**
         * The returned value decides whether the long press is consumed; see handleLongClick.
         */
        boolean onItemLongClick(int position, Bookmark bookmark);

        void onItemClick(int position, Bookmark bookmark);
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView icon;
        public TextView title;
        public TextView url;
        public ImageView edit;

        public BookmarkViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.iv_fav_icon);
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.url = (TextView) view.findViewById(R.id.tv_url);
            (this.edit = (ImageView) view.findViewById(R.id.iv_edit)).setOnClickListener(this);
            // The whole row handles plain taps and long presses, while the edit icon has its own
            // click listener, so onClick tells the two apart by comparing the clicked view.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // getAdapterPosition can be -1 (RecyclerView.NO_POSITION) during layout changes; the
            // handle methods drop such positions instead of indexing with them.
            if (view == this.edit) {
                BookmarkAdapter.this.handleEditClick(getAdapterPosition());
            } else {
                BookmarkAdapter.this.handleItemClick(getAdapterPosition());
            }
        }

        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            return BookmarkAdapter.this.handleLongClick(getAdapterPosition());
        }
    }

    public BookmarkAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids come from getItemId, which uses Bookmark.id, so ids have to be unique within
        // the list.
        setHasStableIds(true);
    }

    /**
     * Returns null for a negative or out-of-range position or a null list, so callers get null
     * rather than an exception.
     */
    public final Bookmark getItem(int position) {
        if (position < 0 || this.items == null || position >= getItemCount()) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * Gives true only when the position is in range, a listener is set and the listener itself
     * returns true; returning true from onLongClick consumes the press, so the row's click
     * listener does not also fire.
     */
    public final boolean handleLongClick(int position) {
        BookmarkActionListener bookmarkActionListener;
        return (position < 0 || position >= getItemCount() || (bookmarkActionListener = this.listener) == null || !bookmarkActionListener.onItemLongClick(position, getItem(position))) ? false : true;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<Bookmark> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        // An out-of-range position yields -1, the value RecyclerView uses for no id.
        Bookmark item = getItem(position);
        if (item == null) {
            return -1L;
        }
        return item.id;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // All rows share one view type, so every holder created is a BookmarkViewHolder.
        return 1;
    }

    @Override // com.welvelix.common.ui.view.ThinkRecyclerView.EmptyChecker
    public boolean isEmpty() {
        // Example: loading true with 0 items gives false; loading false with 0 items gives true.
        return !this.loading && getItemCount() <= 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        List<Bookmark> list = this.items;
        // With a null list nothing is rebound and the holder keeps whatever it showed before.
        if (list == null) {
            return;
        }
        // A position past the end of the list clears the title and cancels any icon load still
        // pending for this holder.
        if (position >= list.size()) {
            bookmarkViewHolder.title.setText((CharSequence) null);
            GlideHelper.withActivity(this.activity).clear(bookmarkViewHolder.icon);
        } else {
            Bookmark bookmark = this.items.get(position);
            // Falls back to the URL when the title is null or empty, so such a row shows the URL
            // in both text views.
            bookmarkViewHolder.title.setText(TextUtils.isEmpty(bookmark.title) ? bookmark.url : bookmark.title);
            bookmarkViewHolder.url.setText(bookmark.url);
            Activity activity = this.activity;
            if (activity != null) {
                // The Bookmark itself is the Glide model; its updateDiskCacheKey keys the cached
                // icon by id, and the default icon shows until the load finishes.
                GlideHelper.withActivity(activity).load(bookmark).placeholder(R.drawable.ic_web_browser_fav_icon_default).into(bookmarkViewHolder.icon);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new BookmarkViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_browser_bookmark, viewGroup, false));
    }

    public void setListener(BookmarkActionListener bookmarkActionListener) {
        this.listener = bookmarkActionListener;
    }

    /**
     * Stores the list only when a different instance is passed; no change notification is sent
     * here, so the rows on screen update only when the caller notifies the adapter.
     */
    public void setItems(List<Bookmark> list) {
        if (this.items != list) {
            this.items = list;
        }
    }

    /**
     * Ignores positions outside 0 to getItemCount()-1, including -1 from a holder no longer bound,
     * and does nothing while no listener is set.
     */
    public final void handleItemClick(int position) {
        BookmarkActionListener bookmarkActionListener;
        if (position < 0 || position >= getItemCount() || (bookmarkActionListener = this.listener) == null) {
            return;
        }
        bookmarkActionListener.onItemClick(position, getItem(position));
    }

    /**
     * Same checks as handleItemClick, then forwards the position and bookmark to onEditClick.
     */
    public final void handleEditClick(int position) {
        BookmarkActionListener bookmarkActionListener;
        if (position < 0 || position >= getItemCount() || (bookmarkActionListener = this.listener) == null) {
            return;
        }
        bookmarkActionListener.onEditClick(position, getItem(position));
    }
}
