package com.lorririx.boost.securebrowser.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Patterns;

import app.browser.data.BrowserHistoryCursor;
import app.browser.data.BrowserHistoryDao;
import app.clean.view.DetailView;
import app.clean.view.MessageView;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import h.a.g_2;
import h.a.j_2;
import h.a.p.d_2;
import h.a.p.e_2;

import java.util.concurrent.TimeUnit;

/**
 * Presenter for url editing. It turns each text change into a history search and reports a url
 * found on the clipboard.
 */
public class WebBrowserEditUrlPresenter extends BasePresenter<DetailView> implements MessageView {
    public BrowserHistoryDao database;
    public h.a.o.b disposable;
    public boolean firstQuery = true;
    public h.a.u.a<String> querysubject = h.a.u.a.t();

    static {
        ThLogger.forTag("WebBrowserEditUrlContract");
    }

    // The first query is answered at once, later ones after a 300 ms delay.
    public class DebounceDelay implements e_2<String, j_2<Long>> {
        @Override
        public g_2<Long> apply(String query) throws Exception {
            if (WebBrowserEditUrlPresenter.this.firstQuery) {
                WebBrowserEditUrlPresenter.this.firstQuery = false;
                return g_2.e();
            }
            return g_2.p(300L, TimeUnit.MILLISECONDS);
        }
    }

    public class ResultConsumer implements d_2<BrowserHistoryCursor> {
        @Override
        public void accept(BrowserHistoryCursor browserHistoryCursor) {
            DetailView view = WebBrowserEditUrlPresenter.this.getView();
            if (view != null) {
                view.showDetail(browserHistoryCursor);
            }
        }
    }

    public class SearchMapper implements e_2<String, BrowserHistoryCursor> {
        @Override
        public BrowserHistoryCursor apply(String query) {
            // Every query opens a new cursor, which is wrapped for the adapter.
            return new BrowserHistoryCursor(WebBrowserEditUrlPresenter.this.database.searchCursor(query));
        }
    }

    @Override
    public void onStart() {
        DetailView view = getView();
        if (view != null) {
            ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService("clipboard");
            if (clipboardManager != null) {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    CharSequence text = primaryClip.getItemAt(0).getText();
                    if (text != null && Patterns.WEB_URL.matcher(text.toString().toLowerCase()).matches()) {
                        view.showError(text.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onDropView() {
        // Disposing keeps later cursors from reaching a detached view.
        if (!(this.disposable == null || this.disposable.isDisposed())) {
            this.disposable.dispose();
        }
    }

    public final void subscribeQueries() {
        this.disposable = this.querysubject.g(h.a.t.a.c()).d(new DebounceDelay()).f(new SearchMapper()).g(h.a.n.b.a.a()).i(new ResultConsumer());
    }

    @Override
    public void onTakeView(DetailView detailView) {
        // The DAO must exist before subscribing, because SearchMapper uses it for every query.
        this.database = new BrowserHistoryDao(detailView.getContext());
        subscribeQueries();
    }

    @Override
    public void showToast(String query) {
        this.querysubject.onNext(query);
    }
}
