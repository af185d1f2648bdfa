/*
 * Screen that lists saved browser bookmarks and lets the user add, edit, delete and open them,
 * behind an optional fingerprint gate. A presenter bound through PresenterBinding fills the list
 * by calling showItems. The edit dialog calls back into addBookmark, updateBookmark or
 * deleteBookmark, and each of these forwards to the presenter. When LockStateStore reports full
 * locking, onStart hides the list and the add button until the fingerprint callback reports
 * success, and onStop clears the lock state. Tapping a bookmark opens WebBrowserActivity on its
 * URL and closes this screen.
 */
package com.lorririx.boost.securebrowser.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.model.Bookmark;
import app.browser.adapter.BookmarkAdapter;
import app.clean.view.ImageResultView;
import app.clean.view.JunkListView;
import app.lock.apps.LockStateStore;
import app.core.ThLogger;
import app.fingerprint.FingerprintListener;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.securebrowser.ui.presenter.WebBrowserBookmarkPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.recyclerviewfastscroller.AbsRecyclerViewFastScroller;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

@PresenterBinding(WebBrowserBookmarkPresenter.class)
public class WebBrowserBookmarkActivity extends FCBaseActivity<ImageResultView> implements JunkListView {

    public static final ThLogger logger = ThLogger.forClass(WebBrowserBookmarkActivity.class);

    public LinearLayout fingerprintView;
    public FloatingActionButton fabAdd;

    public ThinkRecyclerView recyclerView;
    public BookmarkAdapter adapter;
    public final BookmarkAdapter.BookmarkActionListener adapterListener = new BookmarkItemActionListener();

    /**
     * Set in onStart when locking is fully enabled and never reset to false, so once it is set,
     * onStop clears the lock state on every later stop of this instance.
     */
    public boolean isLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_bookmark);

        initTitleBar();
        initViews();
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configtor = titleBar.getConfigure();
        configtor.setTitleRes(TitleBar.TitleMode.View, R.string.title_secure_bookmark);
        configtor.setDefaultLeftButton(new CloseButtonClickListener());
        configtor.apply();

    }

    /**
     * Must run after setContentView, because every view is looked up by id in that layout. The
     * adapter gets its listener before it is attached to the RecyclerView.
     */
    public final void initViews() {
        fingerprintView = findViewById(R.id.ll_fingerprint_view);

        fabAdd = findViewById(R.id.fab_add);
        fabAdd.setOnClickListener(new AddButtonClickListener());

        adapter = new BookmarkAdapter(this);
        adapter.setListener(adapterListener);

        recyclerView = findViewById(R.id.rv_bookmarks);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.bindEmptyView(findViewById(R.id.empty_view), adapter);
        recyclerView.addOnScrollListener(new BookmarkScrollListener());

        // The fast scroller may be absent from the layout. When present, it hides after a 1000 ms
        // timeout and adds its own scroll listener next to BookmarkScrollListener.
        AbsRecyclerViewFastScroller fastScroller = (VerticalRecyclerViewFastScroller) findViewById(R.id.fast_scroller);
        if (fastScroller != null) {
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.setTimeout(1000L);
            recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // While locked, the fingerprint view replaces the list and the add button is hidden;
        // FingerprintAuthCallback.onSuccess reverses this. showEmpty is called on the presenter
        // below whether or not the screen is locked.
        if (LockStateStore.getInstance(this).isFullyEnabled()) {
            isLocked = true;

            fingerprintView.setVisibility(View.VISIBLE);
            fabAdd.hide();
            recyclerView.setVisibility(View.GONE);

            LockStateStore.getInstance(this).applyPolicy(new FingerprintAuthCallback());
        }

        getPresenter().showEmpty();

    }

    @Override
    public void onStop() {
        // Lock state is cleared only if this instance locked itself in onStart.
        if (isLocked) {
            LockStateStore.getInstance(this).clearState();
        }

        super.onStop();
    }

    public class AddButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An id of -1 with an empty title and URL opens the dialog in add mode.
            EditBookmarkDialogFragment.newInstance(-1L, "", "").showDialog(WebBrowserBookmarkActivity.this, "EditBookmarkDialogFragment");
        }
    }

    public class CloseButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class FingerprintAuthCallback implements FingerprintListener {

        @Override
        public void onSuccess() {
            logger.trace("==> onAuthSuccess");

            fingerprintView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            fabAdd.show();
        }

        @Override
        public void onError(int errorId) {
            logger.trace("==> onError, errorId: " + errorId);

            // Only error id 1 produces a toast; any other error id is only logged.
            if (errorId == 1) {
                Toast.makeText(WebBrowserBookmarkActivity.this, getString(R.string.toast_try_too_many_with_fingerprint), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed() {
            logger.trace("==> onAuthFailed");

            // A failed match leaves the list hidden and shakes the fingerprint view as feedback.
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            fingerprintView.startAnimation(shake);
        }
    }

    @Override
    public void showItems(List<Bookmark> items) {
        // The whole list is replaced and redrawn, with no per-item change notifications.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The edit dialog's save button reaches the presenter through here, delete through
     * deleteBookmark and add through addBookmark, each passing its arguments on unchanged.
     */
    public void updateBookmark(long id, String title, String url) {
        getPresenter().showRecord(id, title, url);
    }

    public void deleteBookmark(long id) {
        getPresenter().showTotalSize(id);
    }

    /**
     * The presenter's third argument is always null from this screen.
     */
    public void addBookmark(String title, String url) {
        getPresenter().showAppItem(title, url, null);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which is the context the layout manager and the animations
        // receive.
        return WebBrowserBookmarkActivity.this;
    }

    public class BookmarkItemActionListener implements BookmarkAdapter.BookmarkActionListener {

        @Override
        public void onEditClick(int position, Bookmark item) {
            EditBookmarkDialogFragment.newInstance(item.id, item.title, item.url).showDialog(WebBrowserBookmarkActivity.this, "EditBookmarkDialogFragment");
        }

        /**
         * The URL travels in the url extra, and this screen finishes so going back does not return
         * to the list.
         */
        @Override
        public void onItemClick(int position, Bookmark item) {
            Intent intent = new Intent(WebBrowserBookmarkActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", item.url);
            startActivity(intent);

            finish();
        }

        @Override
        public boolean onItemLongClick(int position, Bookmark item) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

    /**
     * The id argument sets the mode: a negative id means add, and any other id edits that
     * bookmark. Arguments live in a Bundle so they come back with the fragment. bookmarkId is read
     * from them in onCreateDialog and later used by onStart and by the delete and save listeners.
     */
    public static class EditBookmarkDialogFragment extends BaseDialogFragment<WebBrowserBookmarkActivity> {
        public long bookmarkId;

        public static EditBookmarkDialogFragment newInstance(long id, String title, String url) {
            EditBookmarkDialogFragment fragment = new EditBookmarkDialogFragment();

            Bundle args = new Bundle();
            args.putLong("bookmark_id", id);
            args.putString("edit_bookmark_title", title);
            args.putString("edit_bookmark_url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Bundle arguments = getArguments();
            final View view = View.inflate(getContext(), R.layout.dialog_edit_bookmark, null);

            // onStart depends on this field, which is safe because onCreateDialog runs before
            // onStart.
            bookmarkId = arguments.getLong("bookmark_id");
            String title = arguments.getString("edit_bookmark_title");
            String url = arguments.getString("edit_bookmark_url");

            final EditText editTitle = (EditText) view.findViewById(R.id.tv_title);
            editTitle.setText(title);

            final EditText editUrl = (EditText) view.findViewById(R.id.tv_url);
            editUrl.setText(url);

            // Add mode pairs the positive button with AddBookmarkClickListener and a cancel
            // button. Edit mode pairs it with SaveBookmarkClickListener and puts delete in the
            // neutral slot.
            if (bookmarkId < 0) {
                final AlertBuilder builder1 = new AlertBuilder(getContext());
                builder1.setCustomView(view);

                builder1.setTitle(R.string.title_add_bookmark);

                builder1.setPositiveButton(R.string.add, new AddBookmarkClickListener(editTitle, editUrl));

                builder1.setNeutralButton(R.string.cancel, new CancelBookmarkClickListener());

                return builder1.create();
            } else {
                final AlertBuilder builder2 = new AlertBuilder(getContext());
                builder2.setCustomView(view);

                builder2.setTitle(R.string.title_edit_bookmark);

                builder2.setPositiveButton(R.string.ok, new SaveBookmarkClickListener(editTitle, editUrl));

                builder2.setNeutralButton(R.string.delete, new DeleteBookmarkClickListener());

                return builder2.create();
            }
        }

        public class CancelBookmarkClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(getHostActivity());
            }
        }

        public class AddBookmarkClickListener implements DialogInterface.OnClickListener {
            public final EditText titleEditText;
            public final EditText urlEditText;

            public AddBookmarkClickListener(EditText titleEditText, EditText urlEditText) {
                this.titleEditText = titleEditText;
                this.urlEditText = urlEditText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = titleEditText.getText().toString();
                String url = urlEditText.getText().toString();
                // A blank title or URL returns before reaching the activity. For example, title
                // "News" with an empty URL adds nothing.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                    return;
                }

                getHostActivity().addBookmark(title, url);

                dismissDialog(getHostActivity());
            }
        }

        public class DeleteBookmarkClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete uses bookmarkId from the arguments, not the edited text fields.
                getHostActivity().deleteBookmark(bookmarkId);

                dismissDialog(getHostActivity());
            }
        }

        public class SaveBookmarkClickListener implements DialogInterface.OnClickListener {
            public final EditText titleEditText;
            public final EditText urlEditText;

            public SaveBookmarkClickListener(EditText titleEditText, EditText urlEditText) {
                this.titleEditText = titleEditText;
                this.urlEditText = urlEditText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = titleEditText.getText().toString();
                String url = urlEditText.getText().toString();
                // The blank-field rule matches adding, so an edit with an empty title or URL is
                // not saved.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                    return;
                }

                getHostActivity().updateBookmark(bookmarkId, title, url);

                dismissDialog(getHostActivity());
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            // The context is null when the fragment is not attached, and the button styling is
            // skipped then.
            if (context == null) {
                return;
            }

            // The neutral button is cancel in add mode, tinted gray, and delete in edit mode,
            // tinted red. The button lookup works because super.onStart has already shown the
            // dialog. The cast requires the builder to have produced an AlertDialog.
            if (bookmarkId < 0) {
                final Button negativeButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            } else {
                final Button negativeButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
            }
        }
    }

    public class BookmarkScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Scrolling with positive dy hides the add button and scrolling back shows it. The
            // isShown checks skip calls that would not change its state.
            if (dy > 0 && fabAdd.isShown()) {
                fabAdd.hide();
            }
            if (dy < 0 && !fabAdd.isShown()) {
                fabAdd.show();
            }
        }
    }

}
