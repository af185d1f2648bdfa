/*
 * Shows the current clip and the clip history, built on a presenter binding. The bound presenter
 * pushes updates through showGroup, showMessage and refreshList. User actions (edit, clear,
 * clear-all confirm, popup copy/delete) are sent back to the presenter through getPresenter(). An
 * enable panel appears on each start while the manager preference is off. An interstitial ad is
 * loaded in onCreate and shown after a clear-all completes and when the screen finishes.
 */
package com.lorririx.boost.clipboardmanager.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.clipboard.core.ClipboardRepository;
import app.clipboard.prefs.ClipboardPrefs;
import app.clipboard.model.ClipContentGroup;
import app.clipboard.ui.list.ClipContentAdapter;
import app.clipboard.ui.contract.ClipListView;
import app.clipboard.ui.contract.ClipManageView;
import app.ads.AdManager;
import app.market.ListPopup;
import app.common.ui.base.ResultState;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import com.lorririx.boost.clipboardmanager.model.ClipContent;
import com.lorririx.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing ClipListView lets the presenter named in the annotation drive the views, while
 * getPresenter() gives the ClipManageView used for outgoing actions.
 */
@PresenterBinding(ClipboardManagerPresenter.class)
public class ClipboardManagerActivity extends FCBaseActivity<ClipManageView> implements ClipListView {
    public TextView currentClipView;
    public ThinkRecyclerView recyclerView;
    public View emptyView;
    public Button clearButton;
    public Button editButton;
    public ClipContentAdapter clipAdapter;
    /**
     * Set by showGroup, and null when the group title is empty; saveEditedClip passes it unchanged
     * to updateClipText.
     */
    public ClipContent currentClip;
    /**
     * Built by showMessage and used by refreshList, so refreshList depends on showMessage having
     * run first in the same session.
     */
    public ProgressDialogFragment progressDialog;
    public LinearLayout enableLayout;
    /**
     * Built in the constructor and attached to the adapter in initViews.
     */
    public final ClipContentAdapter.OnItemClickListener itemClickListener;

    public static class EditClipContentDialogFragment extends BaseDialogFragment<ClipboardManagerActivity> {
        /**
         * The text goes into the fragment arguments rather than a field, so onCreateDialog can
         * read it back after the fragment is recreated; a null value leaves the editor empty.
         */
        public static EditClipContentDialogFragment newInstance(String clipContent) {
            Bundle bundle = new Bundle();
            bundle.putString("current_clip_content", clipContent);
            EditClipContentDialogFragment fragment = new EditClipContentDialogFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String content = getArguments().getString("current_clip_content");
            View view = View.inflate(getContext(), R.layout.dialog_edit_current_clip_content, null);
            EditText editText = (EditText) view.findViewById(R.id.et_clip_content);
            editText.setText(content);
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCustomView(view);
            builder.setTitle(R.string.edit);
            builder.setNeutralButton(R.string.cancel, new CancelClickListener());
            // Apply holds the EditText so it can read whatever the user typed when the button is
            // pressed.
            builder.setPositiveButton(R.string.apply, new ApplyClickListener(editText));
            return builder.create();
        }

        public class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(getActivity());
            }
        }

        public class ApplyClickListener implements DialogInterface.OnClickListener {
            public final EditText editText;

            public ApplyClickListener(EditText editText) {
                this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the typed text to the host activity, which applies it to currentClip
                // through the presenter, and then closes the dialog.
                String clipText = editText.getText().toString();
                getHostActivity().saveEditedClip(clipText);
                dismissDialog(getActivity());
            }
        }
    }

    public class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // When the view shows the no-content placeholder (compared ignoring case), null is
            // passed so the editor opens empty instead of containing the placeholder text.
            TextView textView = currentClipView;
            String currentClipContent = textView.getText().toString();
            EditClipContentDialogFragment.newInstance(
                getString(R.string.text_no_clipboard_content).equalsIgnoreCase(currentClipContent) ?
                    null :
                    currentClipContent).
                showDialog(ClipboardManagerActivity.this, "EditCurrentClipContentDialogFragment");
        }
    }

    public class EnableClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The preference is saved first so the next onStart check keeps the panel hidden. The
            // repository singleton then starts listening, and the panel is hidden at once without
            // waiting for onStart.
            ClipboardPrefs.setManagerEnabled(ClipboardManagerActivity.this, true);
            ClipboardRepository.getInstance(ClipboardManagerActivity.this).startListening();
            ClipboardManagerActivity.this.enableLayout.setVisibility(View.GONE);
        }
    }

    public class DeleteMenuListener implements TitleBar.ButtonClickListener {
        @Override
        public void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
            // While the manager is disabled, the clear-all button does nothing.
            if (ClipboardPrefs.isManagerEnabled(ClipboardManagerActivity.this)) {
                ConfirmDeleteDialogFragment.newInstance().showDialog(
                    ClipboardManagerActivity.this,
                    "ConfirmDeleteClipboardHistoryDialogFragment");
            }
        }
    }

    public static class ConfirmDeleteDialogFragment extends BaseDialogFragment<ClipboardManagerActivity> {
        public static ConfirmDeleteDialogFragment newInstance() {
            return new ConfirmDeleteDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            // The message resource is parsed as HTML so its markup renders in the dialog.
            builder.setMessage(Html.fromHtml(getString(R.string.dialog_msg_delete_all_history)));
            builder.setNeutralButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.delete, new ConfirmClickListener());
            return builder.create();
        }

        public class ConfirmClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming calls the presenter's showEmptyState; the dialog itself holds no clip
                // data.
                ClipManageView presenter = getHostActivity().getPresenter();
                presenter.showEmptyState();
            }
        }
    }

    public class SettingsMenuListener implements TitleBar.ButtonClickListener {
        @Override
        public void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
            ClipboardManagerActivity.this.startActivity(new Intent(ClipboardManagerActivity.this,
                ClipboardManagerSettingsActivity.class));
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ClipboardManagerActivity.this.finish();
        }
    }

    public class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The clear button sends its click to the presenter's hideSuggest.
            ClipManageView presenter = ClipboardManagerActivity.this.getPresenter();
            presenter.hideSuggest();
        }
    }

    /**
     * Called from the edit dialog's Apply button; currentClip may be null if the last group had an
     * empty title.
     */
    public void saveEditedClip(String newText) {
        ClipManageView presenter = getPresenter();
        presenter.updateClipText(currentClip, newText);
    }

    @Override
    public void showGroup(ClipContentGroup group) {
        // An empty title shows the gray placeholder and disables Clear. The edit button is not
        // touched in this branch, so it keeps whatever state it had before.
        if (TextUtils.isEmpty(group.title)) {
            currentClip = null;
            currentClipView.setText(getString(R.string.text_no_clipboard_content));
            TextView view = currentClipView;
            view.setTextColor(ContextCompat.getColor(this, R.color.th_text_gray));
            clearButton.setEnabled(false);
        } else {
            currentClip = group.clip;
            currentClipView.setText(group.title);
            TextView view = currentClipView;
            view.setTextColor(ContextCompat.getColor(this, R.color.text_title));
            clearButton.setEnabled(true);
            editButton.setEnabled(true);
        }
        // After each group update, the presenter's dialog is dismissed and the adapter gets the
        // new items.
        ClipManageView presenter = getPresenter();
        presenter.dismissDialog();
        clipAdapter.setClips(group.getItems());
        clipAdapter.notifyDataSetChanged();
        // The list and the empty view are toggled by item count; for example, 0 items hides the
        // list and shows the empty view, and 3 items does the reverse.
        if (group.getItems().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshList() {
        // Turns the progress dialog made by showMessage into a success result, then shows the
        // interstitial.
        progressDialog.showResultNoCallback(
            getString(R.string.dialog_msg_clear_all_history_complete),
            ResultState.SUCCESS);
        AdManager.getInstance().showInterstitial(this, "I_ClipBoardMain");
    }

    @Override
    public void showMessage(String msg) {
        // Each call builds a new progress dialog and replaces the stored one that refreshList
        // later updates.
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.clearing);
        progressDialog = builder.build(msg);
        progressDialog.showDialog(this, "dialog_clear_all_clip_record");
    }

    @Override
    public void finish() {
        // Uses the same placement key that onCreate loads, so the ad is shown whenever the screen
        // closes, including through the title-bar close button.
        AdManager.getInstance().showInterstitial(this, "I_ClipBoardMain");
        super.finish();
    }

    public ClipboardManagerActivity() {
        itemClickListener = new ClipItemListener();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window, and keeps its
        // contents out of the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_clipboard_manager);
        // initViews assigns the view fields that showGroup and onStart use.
        setupTitleBar();
        initViews();
        AdManager.getInstance().loadInterstitialAd(this, "I_ClipBoardMain");
    }

    @Override
    public void onDestroy() {
        // Clears the adapter's clip list before the activity is torn down.
        if (clipAdapter != null) {
            clipAdapter.setClips(null);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so a change made in settings shows up when the user returns.
        if (!ClipboardPrefs.isManagerEnabled(this)) {
            enableLayout.setVisibility(View.VISIBLE);
        } else {
            enableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds two right-hand title buttons, settings and clear-all (text only, with a null icon). The
     * right-button count of 2 lets both show in View mode.
     */
    public final void setupTitleBar() {
        List<TitleBar.ButtonItem> buttonItems = new ArrayList<>();
        TitleBar.ButtonItem settingsItem = new TitleBar.ButtonItem(
            new TitleBar.ButtonIcon(R.drawable.ic_vector_setting),
            new TitleBar.ButtonText(R.string.settings),
            new SettingsMenuListener());
        buttonItems.add(settingsItem);

        TitleBar.ButtonItem deleteItem = new TitleBar.ButtonItem(
            new TitleBar.ButtonIcon(null), new TitleBar.ButtonText(R.string.clear_all), new DeleteMenuListener());
        buttonItems.add(deleteItem);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();

        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_clipboard_manager);
        configurator.setDefaultLeftButton(new CloseClickListener());
        configurator.setRightButtons(buttonItems);

        configurator.setRightButtonCount(TitleBar.TitleMode.View, 2);
        configurator.setReserveMoreSlot(TitleBar.TitleMode.View, true);
        configurator.apply();
    }

    public final void initViews() {
        currentClipView = (TextView) findViewById(R.id.tv_current_clipboard);
        // The movement method lets a long current clip scroll inside its TextView.
        currentClipView.setMovementMethod(new ScrollingMovementMethod());
        clearButton = (Button) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new ClearClickListener());
        recyclerView = (ThinkRecyclerView) findViewById(R.id.rv_main);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        clipAdapter = new ClipContentAdapter(this);
        clipAdapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(clipAdapter);
        emptyView = findViewById(R.id.v_empty_view);
        editButton = (Button) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(new EditClickListener());
        enableLayout = (LinearLayout) findViewById(R.id.ll_enable);
        ((Button) findViewById(R.id.btn_enable)).setOnClickListener(new EnableClickListener());
    }

    /**
     * Tapping a row opens the detail screen with that clip parcelled into the intent; the menu
     * icon opens a popup anchored to the tapped view.
     */
    public class ClipItemListener implements ClipContentAdapter.OnItemClickListener {
        @Override
        public void onItemClick(ClipContentAdapter adapter, int pos, ClipContent clip) {
            ClipboardManagerContentActivity.start((Activity) ClipboardManagerActivity.this, clip);
        }

        @Override
        public void onMenuClick(ClipContentAdapter adapter, final int pos, final ClipContent clip, View anchorView) {
            // Popup ids 1 (copy) and 2 (delete) are the values PopupMenuListener branches on.
            List<ListPopup.PopupItem> items = new ArrayList<>(2);
            items.add(new ListPopup.PopupItem(1, ClipboardManagerActivity.this.getString(R.string.copy)));
            items.add(new ListPopup.PopupItem(2, ClipboardManagerActivity.this.getString(R.string.delete)));
            ListPopup popup = new ListPopup(ClipboardManagerActivity.this, anchorView);
            popup.setUseMenu(true);
            popup.setItems(items);
            popup.setItemClickListener(new PopupMenuListener(clip));
            popup.show();
        }

        public class PopupMenuListener implements ListPopup.ItemClickListener {
            public final ClipContent content;

            public PopupMenuListener(ClipContent content) {
                this.content = content;
            }

            @Override
            public void onItemClick(ListPopup.PopupItem popItem) {
                // Id 1 calls the presenter's showClipDetail with the clip. Any other id, here only
                // 2, falls through to removeClip.
                if (popItem.id == 1) {
                    ClipManageView presenter = ClipboardManagerActivity.this.getPresenter();
                    presenter.showClipDetail(this.content);
                    return;
                }
                ClipManageView presenter = ClipboardManagerActivity.this.getPresenter();
                presenter.removeClip(this.content);
            }
        }
    }
}
