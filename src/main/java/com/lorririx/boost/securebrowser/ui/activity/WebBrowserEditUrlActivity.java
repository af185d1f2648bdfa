/*
 * Lets the user edit a URL on a screen opened for a result, and returns the chosen URL to the
 * caller under the "url" extra. Every change to the text field goes through the bound presenter's
 * showToast, and the presenter answers by calling showDetail with a history search cursor. A URL
 * found on the clipboard arrives through showError. Pressing Done or Enter, tapping the go button
 * or picking a history row all end in finishWithUrl. The quick-insert keys add fixed text at the
 * cursor, and the arrow keys move the cursor one character at a time.
 */
package com.lorririx.boost.securebrowser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.favicon.SecureBrowserPrefs;
import app.bookmark.favicon.ShortcutUtils;
import app.browser.data.BrowserHistoryCursor;
import app.browser.adapter.HistoryAdapter;
import app.clean.view.DetailView;
import app.clean.view.MessageView;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

import com.lorririx.boost.securebrowser.ui.presenter.WebBrowserEditUrlPresenter;
import com.superstorm.cleanmaster.R;

@PresenterBinding(WebBrowserEditUrlPresenter.class)
public class WebBrowserEditUrlActivity extends WebBrowserBaseActivity<MessageView> implements DetailView, View.OnClickListener {
    public TextView.OnEditorActionListener editorActionListener = new EditorActionHandler();
    public HistoryAdapter historyAdapter;
    public HistoryAdapter.HistoryUrlListener historyItemListener = new HistoryItemListener();
    public TextWatcher urlTextWatcher = new UrlTextWatcher();
    public EditText urlInput;

    /**
     * The screen opens with startActivityForResult, so the caller gets the URL back through its
     * own onActivityResult under requestCode. The transition is switched off here and again in
     * finish(), so the screen appears and leaves without animation.
     */
    public static void start(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, WebBrowserEditUrlActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    public final void finishWithUrl(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // The caller reads the url from the "url" extra, the same key start() uses.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Wires every view and builds the history list. urlInput gets its TextWatcher here, before
     * onCreate sets the starting text, so that first setText already sends a query to the
     * presenter.
     */
    public final void initViews() {
        bindClickListeners();
        View view = findViewById(R.id.v_divider);
        ((LinearLayout) findViewById(R.id.ll_view)).setBackgroundColor(ShortcutUtils.getUrlBarColor(this));
        view.setBackgroundColor(ShortcutUtils.getUrlBarColor(this));
        ((RelativeLayout) findViewById(R.id.rl_edit)).setBackgroundResource(ShortcutUtils.getUrlBarBackground(this));
        this.urlInput = (EditText) findViewById(R.id.et_url);
        this.urlInput.setOnEditorActionListener(this.editorActionListener);
        this.urlInput.addTextChangedListener(this.urlTextWatcher);
        EditText editText = this.urlInput;
        Resources resources;
        int colorRes;
        // The hint colour follows the browser's dark-mode setting read from SecureBrowserPrefs.
        if (SecureBrowserPrefs.isDarkModeEnabled(this)) {
            resources = getResources();
            colorRes = R.color.browser_button_enabled_dark;
        } else {
            resources = getResources();
            colorRes = R.color.browser_shallow_gray;
        }
        editText.setHintTextColor(resources.getColor(colorRes));
        findViewById(R.id.ib_clear).setOnClickListener(new ClearClickListener());
        findViewById(R.id.ib_go).setOnClickListener(new GoClickListener());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_history);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.historyAdapter = new HistoryAdapter(this, this.historyItemListener);
        // The list starts in its loading state, and only showDetail or showError turns that off.
        this.historyAdapter.setLoading(true);
        recyclerView.setAdapter(this.historyAdapter);
    }

    /**
     * Each of these six views is handled by the shared onClick below, which tells them apart by
     * view id.
     */
    public final void bindClickListeners() {
        ((TextView) findViewById(R.id.tv_www)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_dot)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_com)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_slash)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_input_back)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_input_forward)).setOnClickListener(this);
    }

    @Override
    public void showDetail(BrowserHistoryCursor browserHistoryCursor) {
        if (this.historyAdapter != null) {
            this.historyAdapter.setLoading(false);
            this.historyAdapter.setDataSource(browserHistoryCursor);
        }
    }

    @Override
    public void showError(String url) {
        if (this.historyAdapter != null) {
            this.historyAdapter.setLoading(false);
            this.historyAdapter.setClipboardUrl(url);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The text keys insert "www", ".", ".com" or "/" at the selection start. The arrow keys move
     * the cursor one step but stay within 0 and the text length. For example, with "abc" and the
     * cursor at 3, forward does nothing and back moves it to 2.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.tv_www) {
            if (id != R.id.tv_dot) {
                if (id != R.id.tv_com) {
                    if (id != R.id.tv_slash) {
                        switch (id) {
                            case R.id.iv_input_back:
                                if (this.urlInput.getSelectionStart() > 0) {
                                    this.urlInput.setSelection(this.urlInput.getSelectionStart() - 1);
                                    return;
                                }
                                return;
                            case R.id.iv_input_forward:
                                if (this.urlInput.getSelectionStart() < this.urlInput.length()) {
                                    this.urlInput.setSelection(this.urlInput.getSelectionStart() + 1);
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    // insert does not replace a selection. After selectAll in onCreate the token
                    // goes in at position 0, and the selected text stays in place after it.
                    this.urlInput.getText().insert(this.urlInput.getSelectionStart(), "/");
                    return;
                }
                this.urlInput.getText().insert(this.urlInput.getSelectionStart(), ".com");
                return;
            }
            this.urlInput.getText().insert(this.urlInput.getSelectionStart(), ".");
            return;
        }
        this.urlInput.getText().insert(this.urlInput.getSelectionStart(), "www");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Setup is skipped when the activity is already finishing once super.onCreate returns, so
        // no layout or presenter query is created for it.
        if (!isFinishing()) {
            setContentView(R.layout.activity_webbrowser_edit_url);
            initViews();
            // A missing extra gives null, which leaves the field empty. Focusing the field and
            // selecting all of it means the first typed character replaces the prefilled URL.
            this.urlInput.setText(getIntent().getStringExtra("url"));
            this.urlInput.requestFocus();
            this.urlInput.selectAll();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the adapter's clipboard URL and data source before the base class tears down.
        if (this.historyAdapter != null) {
            this.historyAdapter.setClipboardUrl(null);
            this.historyAdapter.setDataSource(null);
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Setting null empties the field. That also fires the TextWatcher, so an empty query
            // goes to the presenter.
            WebBrowserEditUrlActivity.this.urlInput.setText(null);
        }
    }

    public class EditorActionHandler implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The Done action or the Enter key submits the text, and any other action is left to
            // the default handling.
            if (actionId != EditorInfo.IME_ACTION_DONE && (keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                return false;
            }
            WebBrowserEditUrlActivity.this.finishWithUrl(WebBrowserEditUrlActivity.this.urlInput.getText().toString());
            return true;
        }
    }

    public class GoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            WebBrowserEditUrlActivity.this.finishWithUrl(WebBrowserEditUrlActivity.this.urlInput.getText().toString());
        }
    }

    public class HistoryItemListener implements HistoryAdapter.HistoryUrlListener {
        @Override
        public void onUrlClick(String url) {
            WebBrowserEditUrlActivity.this.finishWithUrl(url);
        }
    }

    public class UrlTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Sends the whole current text, not just the changed part. The presenter turns each
            // call into a history search request.
            WebBrowserEditUrlActivity.this.getPresenter().showToast(WebBrowserEditUrlActivity.this.urlInput.getText().toString());
        }
    }
}
