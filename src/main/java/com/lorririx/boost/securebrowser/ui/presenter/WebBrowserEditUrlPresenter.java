/*
 * Turns the URL field's text into history search results for a DetailView. showToast feeds each
 * text into a BehaviorSubject. The stream started in onTakeView debounces that text, queries
 * history off the main thread and passes the cursor to showDetail on the main thread. onStart
 * separately offers a clipboard URL through showError. onDropView ends the stream.
 */
package com.lorririx.boost.securebrowser.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Patterns;

import app.browser.data.BrowserHistoryCursor;
import app.browser.data.BrowserHistoryDao;
import app.clean.view.DetailView;
import app.clean.view.MessageView;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

public class WebBrowserEditUrlPresenter extends BasePresenter<DetailView> implements MessageView {
    public BrowserHistoryDao database;
    public Disposable disposable;
    /**
     * This flag is set for the whole life of the presenter, so only its very first query skips the
     * delay.
     */
    public boolean firstQuery = true;
    public BehaviorSubject<String> querysubject = BehaviorSubject.create();

    static {
        ThLogger.forTag("WebBrowserEditUrlContract");
    }

    // The first query is answered at once, later ones after a 300 ms delay.
    public class DebounceDelay implements Function<String, ObservableSource<Long>> {
        @Override
        public Observable<Long> apply(String query) throws Exception {
            if (WebBrowserEditUrlPresenter.this.firstQuery) {
                WebBrowserEditUrlPresenter.this.firstQuery = false;
                return Observable.empty();
            }
            // A newer text that arrives within 300 ms replaces the pending one. For example, "a"
            // then "ab" typed 100 ms apart searches only "ab".
            return Observable.timer(300L, TimeUnit.MILLISECONDS);
        }
    }

    public class ResultConsumer implements Consumer<BrowserHistoryCursor> {
        @Override
        public void accept(BrowserHistoryCursor browserHistoryCursor) {
            DetailView view = WebBrowserEditUrlPresenter.this.getView();
            if (view != null) {
                view.showDetail(browserHistoryCursor);
            }
        }
    }

    public class SearchMapper implements Function<String, BrowserHistoryCursor> {
        @Override
        public BrowserHistoryCursor apply(String query) {
            // Runs on the thread that released the query, which is never the main thread, and
            // wraps the raw search cursor for the adapter.
            return new BrowserHistoryCursor(WebBrowserEditUrlPresenter.this.database.searchCursor(query));
        }
    }

    @Override
    public void onStart() {
        DetailView view = getView();
        if (view != null) {
            ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    CharSequence text = primaryClip.getItemAt(0).getText();
                    // Only the first clip item is checked. It is lowercased for the pattern match,
                    // but the original text is what reaches the view.
                    if (text != null && Patterns.WEB_URL.matcher(text.toString().toLowerCase()).matches()) {
                        view.showError(text.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onDropView() {
        if (!(this.disposable == null || this.disposable.isDisposed())) {
            this.disposable.dispose();
        }
    }

    public final void subscribeQueries() {
        // The stream moves to the io scheduler before the debounce, so the caller of showToast
        // never runs the search.
        this.disposable = this.querysubject.observeOn(Schedulers.io()).debounce(new DebounceDelay()).map(new SearchMapper()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer());
    }

    @Override
    public void onTakeView(DetailView detailView) {
        // The DAO must exist before the stream starts, because SearchMapper reads it for every
        // query.
        this.database = new BrowserHistoryDao(detailView.getContext());
        subscribeQueries();
    }

    @Override
    public void showToast(String query) {
        // Every text change passes through here, and the stream decides whether and when a search
        // runs.
        this.querysubject.onNext(query);
    }
}
