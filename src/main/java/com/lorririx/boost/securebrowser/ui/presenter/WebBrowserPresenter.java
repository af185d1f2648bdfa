/*
 * Connects a browser view to bookmark, favicon, history and download stores. onTakeView must run
 * first: it fetches the stores and the download service, then subscribes bookmarksSubject, whose
 * lists reach the view's showGroups on the main thread. Each show* callback starts one piece of
 * work: pushing default bookmarks, enqueuing a download, saving a bookmark through SaveIconTask,
 * deleting one, or, on a new plain thread, updating favicons and visit records. Saves and deletes
 * end with view.onRefresh, and onDropView disposes the subscription and cancels the latest save
 * task.
 */
package com.lorririx.boost.securebrowser.ui.presenter;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import app.core.TaskExecutor;
import app.core.ThLogger;
import async.task.TrackedTask;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.bookmark.favicon.BitmapCodec;
import app.bookmark.favicon.BookmarkDefaults;
import app.bookmark.favicon.BookmarkFavColorCache;
import app.bookmark.favicon.FavIconController;
import app.browser.data.BrowserHistoryDao;
import app.browser.model.Bookmark;
import app.browser.model.NavigationShortcut;
import app.clean.view.AppListView;
import app.clean.view.CleanView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class WebBrowserPresenter extends BasePresenter<CleanView> implements AppListView {
    public static final ThLogger LOG = ThLogger.forClass(WebBrowserPresenter.class);

    public Disposable subscription;
    /**
     * A BehaviorSubject keeps the most recent list and hands it to a new subscriber, so a list
     * pushed before subscribeBookmarks still reaches the view once it subscribes.
     */
    public BehaviorSubject<List<NavigationShortcut>> bookmarksSubject = BehaviorSubject.create();

    public BookmarkDefaults bookmarkStore;
    public BookmarkFavColorCache cacheManager;
    public BrowserHistoryDao siteManager;
    public SaveIconTask saveTask;
    public DownloadManager downloadManager;

    /**
     * Forwards SaveIconTask completion to onSaveFinished, which refreshes the view only if one is
     * still attached.
     */
    public SaveIconTask.SaveCallback taskListener = new SaveIconTask.SaveCallback() {
        @Override
        public final void onSaveComplete() {
            onSaveFinished();
        }
    };

    @Override
    public void showIconItem(String siteUrl, Bitmap icon) {
        // Starts a fresh thread on each call and keeps no handle to it, so onDropView cannot stop
        // it.
        new Thread(() -> updateCachedIcon(siteUrl, icon)).start();
    }

    @Override
    public void showLoading() {
        // loadBookmarks runs on the calling thread, because subscribeOn does not move a subject's
        // onNext; only observeOn moves delivery to the main thread.
        bookmarksSubject.onNext(loadBookmarks());
    }

    @Override
    public void showTitleItem(String url, String mime) {
        try {
            // The request keeps the full URL; url is reused below only for the title and the file
            // name.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 获取文件名
            int lastSlash = url.lastIndexOf("/");
            if (lastSlash >= 0) {
                if (lastSlash < url.length()) {
                    url = url.substring(lastSlash + 1);
                } else {
                    url = url.substring(lastSlash);
                }
            }
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(url);
            request.setMimeType(mime);
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloadDir.mkdir();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url);
            downloadManager.enqueue(request);
        } catch (Exception e) {
            LOG.error(e);
            CleanView view = getView();
            if (view != null) {
                view.onCleanFinished();
            }
        }
    }

    @Override
    public void showImageItem(String siteUrl, Bitmap icon) {
        new Thread(() -> saveSiteIconSync(siteUrl, icon)).start();
    }

    @Override
    public void onDropView() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    @Override
    public void showTextItem(String url, String mime) {
        new Thread(() -> updateSiteVisit(url, mime)).start();
    }

    /**
     * Only a URL already in the cache gets its favicon rewritten, and a null icon changes nothing.
     * The icon is saved when none is stored or when the last visit is more than 86,400,000 ms (24
     * hours) old. A visit 25 hours ago qualifies; one 2 hours ago does not.
     */
    public void updateCachedIcon(String siteUrl, Bitmap icon) {
        long now = System.currentTimeMillis();
        Bookmark cached = cacheManager.findBookmark(siteUrl);
        if (cached != null) {
            byte[] favData = cacheManager.loadFavIcon(cached.id);

            if (icon == null) {
                return;
            }

            if (favData == null || now - cached.lastVisitTime > 24 * 60 * 60 * 1000L) {
                cacheManager.saveFavIcon(cached.id, icon);
            }
        }
    }

    /**
     * Needs an attached view for its context and a non-null icon. A host already counted in
     * history goes to cacheFavIcon, and any other host goes to saveFavIcon; a malformed URL is
     * only logged.
     */
    public void saveSiteIconSync(String siteUrl, Bitmap icon) {
        try {
            CleanView view = getView();
            if (view != null) {
                URL parsedUrl = new URL(siteUrl);
                if (icon != null) {
                    // 更新站点Icon
                    if (siteManager.countByHost(parsedUrl.getHost()) > 0) {
                        FavIconController.getInstance().cacheFavIcon(view.getContext(),
                                parsedUrl.getHost(), icon);
                    } else {
                        FavIconController.getInstance().saveFavIcon(view.getContext(), parsedUrl.getHost(), icon);
                    }
                }
            }

        } catch (MalformedURLException e) {
            LOG.error(e);
        }
    }

    /**
     * Deletes on the calling thread, and only while a view is attached; the view then reloads
     * through onRefresh.
     */
    @Override
    public void showTotal(long id) {
        CleanView view = getView();
        if (view != null) {
            cacheManager.deleteBookmark(id);
            view.onRefresh();
        }
    }

    /**
     * The second argument of showTextItem arrives here as title. With a view attached, this
     * records the visit, has FavIconController migrate the host's favicon, and stamps a matching
     * cached bookmark with the current time.
     */
    public void updateSiteVisit(String siteUrl, String title) {
        try {
            CleanView view = getView();
            if (view != null) {
                URL parsedUrl = new URL(siteUrl);
                // 记录站点信息
                siteManager.recordVisit(parsedUrl, title);
                FavIconController.getInstance().migrateFavIcon(view.getContext(), parsedUrl.getHost());

                // 记录缓存
                Bookmark cached = cacheManager.findBookmark(siteUrl);
                if (cached != null) {
                    cacheManager.moveBookmark(cached.id, System.currentTimeMillis());
                }
            }

        } catch (MalformedURLException e) {
            LOG.error(e);
        }
    }

    public void onSaveFinished() {
        CleanView view = getView();
        if (view != null) {
            view.onRefresh();
        }
    }

    public void onBookmarksLoaded(List<NavigationShortcut> bookmarks) throws Exception {
        CleanView view = getView();
        if (view != null) {
            view.showGroups(bookmarks);
        }
    }

    /**
     * Each list pushed into bookmarksSubject reaches onBookmarksLoaded. The handle is kept so that
     * onDropView can dispose it.
     */
    public final void subscribeBookmarks() {
        // LATEST keeps only the newest undelivered list when the main thread lags, so showGroups
        // may skip intermediate lists but still gets the last one.
        subscription = bookmarksSubject.toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public final void accept(Object bookmarks) throws Exception {
                        onBookmarksLoaded((List<NavigationShortcut>) bookmarks);
                    }
                });
    }

    public final List<NavigationShortcut> loadBookmarks() {
        return bookmarkStore.getDefaultBookmarks();
    }

    @Override
    public void onTakeView(CleanView view) {
        // All store fields and downloadManager are set only here. Every other method of this
        // presenter needs onTakeView to have run first.
        bookmarkStore = BookmarkDefaults.getInstance(view.getContext());
        cacheManager = BookmarkFavColorCache.getInstance(view.getContext());
        siteManager = new BrowserHistoryDao(view.getContext());
        downloadManager = (DownloadManager) view.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        subscribeBookmarks();
    }

    @Override
    public void showFullItem(String title, String url, Bitmap icon) {
        CleanView view = getView();
        if (view != null) {
            // Each call replaces saveTask, so onDropView can reach only the most recent
            // task.
            saveTask = new SaveIconTask(view.getContext(), url, title, icon);
            saveTask.setCallback(taskListener);
            // Runs the task away from the caller; when it finishes, taskListener triggers a view
            // refresh.
            TaskExecutor.executeAsync(saveTask, new Void[0]);
        }
    }

    /**
     * Builds one Bookmark for a page in runTask and stores it through saveIfAbsent, then reports
     * through SaveCallback in onTaskResult. The favicon is encoded to PNG bytes, or passed as null
     * when there is no icon.
     */
    public static class SaveIconTask extends TrackedTask<Void, Void, Void> {
        public BookmarkFavColorCache cacheManager;
        public String siteUrl;
        public Bitmap icon;
        public String title;
        public SaveCallback callback;

        public SaveIconTask(Context context, String url, String title, Bitmap icon) {
            cacheManager = BookmarkFavColorCache.getInstance(context);
            siteUrl = url;
            this.title = title;
            this.icon = icon;
        }

        @Override
        public void onTaskResult(Void r) {
            if (callback != null) {
                callback.onSaveComplete();
            }
        }

        public void setCallback(SaveCallback callback) {
            this.callback = callback;
        }

        @Override
        public Void runTask(Void... params) {
            Bookmark bookmark = new Bookmark();
            bookmark.title = title;
            byte[] favData = icon != null ? BitmapCodec.toPngBytes(icon) : null;
            bookmark.url = siteUrl;
            // The chained assignment gives created time and last-visit time the same instant, and
            // the visit count starts at 1.
            bookmark.createdTime = bookmark.lastVisitTime = System.currentTimeMillis();
            bookmark.visitCount = 1;

            cacheManager.saveIfAbsent(bookmark, favData);
            return null;
        }

        public interface SaveCallback {
            void onSaveComplete();
        }
    }
}
