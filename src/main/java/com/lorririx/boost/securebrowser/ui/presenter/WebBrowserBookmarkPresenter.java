/*
 * Keeps a bookmark list on screen and in step with the bookmark cache. showEmpty reads the full
 * list from the cache and pushes it into a BehaviorSubject. The subscription made in onTakeView
 * delivers each list on the main thread to the view's showItems. Saves and the other list changes
 * run as background tasks through TaskExecutor, and their callbacks call showEmpty so the list
 * reloads. When a non-empty list is shown, favicons have not yet been fetched in full, and the
 * network is up, FavIconTask downloads the missing icons and, if it made any download, reloads the
 * list.
 */
package com.lorririx.boost.securebrowser.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.bookmark.favicon.BitmapCodec;
import app.bookmark.favicon.BookmarkFavColorCache;
import app.bookmark.favicon.SecureBrowserPrefs;
import app.browser.data.WebUrlDao;
import app.browser.model.Bookmark;
import app.clean.view.ImageResultView;
import app.clean.view.JunkListView;
import app.core.ThLogger;
import app.core.TaskExecutor;
import async.task.TrackedTask;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.foreground.AppUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WebBrowserBookmarkPresenter extends BasePresenter<JunkListView> implements ImageResultView {
    public static final ThLogger LOG = ThLogger.forClass(WebBrowserBookmarkPresenter.class);
    public DeleteBookmarkTask.Callback deleteListener = new DeleteDoneListener();
    public BookmarkFavColorCache database;
    public SaveBookmarkTask.Callback doneListener = new SaveDoneListener();
    public DeleteBookmarkTask deleteTask;
    public FavIconTask.Callback favIconDoneListener = new FavIconDoneListener();
    public FavIconTask favIconTask;
    public Disposable disposable;
    /**
     * The subject keeps only the most recent list, so a subscriber that attaches late still gets
     * the last list pushed.
     */
    public BehaviorSubject<List<Bookmark>> subject = BehaviorSubject.create();
    public SaveBookmarkTask saveTask;
    public app.bookmark.favicon.FavIconTask sourceTask;

    /**
     * Saves one bookmark off the main thread. The callback must be set before the task runs,
     * otherwise the presenter never learns that the save finished.
     */
    public static class SaveBookmarkTask extends TrackedTask<Void, Void, Void> {
        public BookmarkFavColorCache database;
        public Callback done;
        public Bitmap icon;
        public String title;
        public String url;

        public interface Callback {
            void onDone();
        }

        public SaveBookmarkTask(Context context, String title, String url, Bitmap bitmap) {
            this.database = BookmarkFavColorCache.getInstance(context);
            this.title = title;
            this.url = url;
            this.icon = bitmap;
        }

        @Override
        public void onTaskResult(Void result) {
            if (this.done != null) {
                this.done.onDone();
            }
        }

        public void setCallback(Callback callback) {
            this.done = callback;
        }

        @Override
        public Void runTask(Void... params) {
            Bookmark bookmark = new Bookmark();
            bookmark.title = this.title;
            // With no bitmap, the bookmark is saved with null icon bytes.
            byte[] iconBytes = this.icon != null ? BitmapCodec.toPngBytes(this.icon) : null;
            bookmark.url = this.url;
            // The chained assignment gives the created time and the last-visit time the same
            // millisecond value.
            bookmark.lastVisitTime = bookmark.createdTime = System.currentTimeMillis();
            bookmark.visitCount = 1;
            this.database.saveIfAbsent(bookmark, iconBytes);
            return null;
        }
    }

    /**
     * Passes the id, URL and title to the cache's addBookmark in the background, then calls the
     * callback so the presenter reloads the list.
     */
    public static class DeleteBookmarkTask extends TrackedTask<Void, Void, Void> {
        public Callback done;
        public BookmarkFavColorCache mDB;
        public long mId;
        public String mUrl;
        public String mTitle;

        public interface Callback {
            void onDone();
        }

        public DeleteBookmarkTask(Context context, long id, String url, String title) {
            this.mDB = BookmarkFavColorCache.getInstance(context);
            this.mId = id;
            this.mUrl = url;
            this.mTitle = title;
        }

        @Override
        public void onTaskResult(Void result) {
            if (this.done != null) {
                this.done.onDone();
            }
        }

        public void setCallback(Callback callback) {
            this.done = callback;
        }

        @Override
        public Void runTask(Void... params) {
            this.mDB.addBookmark(this.mId, this.mUrl, this.mTitle);
            return null;
        }
    }

    /**
     * Downloads favicons for bookmarks that have none stored yet. It holds only the application
     * context, so a running download keeps no activity alive.
     */
    public static class FavIconTask extends TrackedTask<Void, Void, Boolean> {
        public Callback done;
        @SuppressLint("StaticFieldLeak")
        public Context mApp;

        public interface Callback {
            void onDone();
        }

        public FavIconTask(Context context) {
            this.mApp = context.getApplicationContext();
        }

        @Override
        public void onTaskResult(Boolean result) {
            // The callback fires only when runTask returns true, that is, when at least one
            // download attempt finished without an exception.
            if (result.booleanValue() && this.done != null) {
                this.done.onDone();
            }
        }

        public void setCallback(Callback callback) {
            this.done = callback;
        }

        public final String buildFaviconUrl(String url) {
            StringBuilder stringBuilder = new StringBuilder();
            int indexOf = url.indexOf("://") + 3;
            stringBuilder.append(url.substring(0, indexOf));
            url = url.substring(indexOf);
            indexOf = url.indexOf("/");
            if (indexOf > 0) {
                stringBuilder.append(url.substring(0, indexOf));
            } else {
                stringBuilder.append(url);
            }
            stringBuilder.append("/favicon.ico");
            return stringBuilder.toString();
        }

        // Any failure while downloading ends in cleanup. I/O errors are rethrown, and other
        // failures give a null result.
        public final Bitmap downloadFavIcon(String url) throws IOException {
            WebBrowserBookmarkPresenter.LOG.info("Download favIcon Url: " + url);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                // The connection is wrapped for Firebase Performance monitoring. The connect and
                // read steps each have a 5-second timeout.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                // Any status other than 200 gives null without reading the body.
                if (connection.getResponseCode() != 200) {
                    WebBrowserBookmarkPresenter.LOG.error("Server returned HTTP " + connection.getResponseCode() + " "
                            + connection.getResponseMessage());
                    connection.disconnect();
                    return null;
                }
                int contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                // When the server sends a length, the buffer is sized to it. getContentLength
                // returns -1 when the length is unknown, and the buffer then grows as data
                // arrives.
                if (contentLength > 0) {
                    outputStream = new ByteArrayOutputStream(contentLength);
                } else {
                    outputStream = new ByteArrayOutputStream();
                }
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                byte[] bytes = outputStream.toByteArray();
                // decodeByteArray returns null when the bytes are not a decodable image, so a null
                // result can also mean a bad image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                outputStream.close();
                inputStream.close();
                connection.disconnect();
                return bitmap;
            } catch (Throwable throwable) {
                // Errors while closing are only printed, so they never replace the failure that is
                // being handled.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (throwable instanceof IOException) {
                    throw (IOException) throwable;
                }
                return null;
            }
        }

        @Override
        public Boolean runTask(Void... params) {
            boolean hasFailure = false;
            WebUrlDao webUrlDao = new WebUrlDao(this.mApp);
            List<Bookmark> all = webUrlDao.getAll();
            // With no bookmarks, the task returns false and the "downloaded" preference is left
            // unset.
            if (all == null || all.size() <= 0) {
                return Boolean.FALSE;
            }
            boolean downloaded = false;
            for (Bookmark bookmark : all) {
                if (webUrlDao.getFavIcon(bookmark.id) == null) {
                    Bitmap downloadFavIcon;
                    String favIconUrl = null;
                    try {
                        favIconUrl = bookmark.tag;
                        if (TextUtils.isEmpty(favIconUrl)) {
                            favIconUrl = buildFaviconUrl(bookmark.url);
                        }
                        downloadFavIcon = downloadFavIcon(favIconUrl);
                        if (downloadFavIcon != null) {
                            webUrlDao.updateFavIcon(bookmark.id, downloadFavIcon);
                        }
                        downloaded = true;
                    } catch (IOException e) {
                        WebBrowserBookmarkPresenter.LOG.error("Download bookmark favIcon web site " + bookmark.url + "  failed, favIconUrl " + favIconUrl, e);
                        hasFailure = true;
                    } catch (Exception e) {
                        WebBrowserBookmarkPresenter.LOG.error("Download bookmark favIcon web site " + bookmark.url + " unknown exception happend, favIconUrl " + favIconUrl, e);
                        hasFailure = true;
                    }
                }
            }
            // The preference is set only after a run with no exceptions, so later list updates
            // keep starting new runs until every attempt succeeds.
            if (hasFailure) {
                WebBrowserBookmarkPresenter.LOG.error("Init bookmark icon failed.");
            } else {
                SecureBrowserPrefs.setFavIconInitDownloaded(this.mApp, true);
            }
            return Boolean.valueOf(downloaded);
        }
    }

    /**
     * Runs on the main thread for each list pushed. It shows the list and may start a favicon run,
     * and each qualifying list starts a new FavIconTask.
     */
    public class BookmarksConsumer implements Consumer<List<Bookmark>> {
        @Override
        public void accept(List<Bookmark> list) {
            JunkListView view = WebBrowserBookmarkPresenter.this.getView();
            if (view != null) {
                view.showItems(list);
                if (list != null && list.size() > 0 && !SecureBrowserPrefs.isFavIconInitDownloaded(view.getContext()) && AppUtils.isNetworkAvailable(view.getContext())) {
                    WebBrowserBookmarkPresenter.this.favIconTask = new FavIconTask(view.getContext());
                    WebBrowserBookmarkPresenter.this.favIconTask.setCallback(WebBrowserBookmarkPresenter.this.favIconDoneListener);
                    TaskExecutor.executeAsync(WebBrowserBookmarkPresenter.this.favIconTask, new Void[0]);
                }
            }
        }
    }

    public class FavIconDoneListener implements FavIconTask.Callback {
        @Override
        public void onDone() {
            // Reloads the list so the newly stored icons appear.
            WebBrowserBookmarkPresenter.this.showEmpty();
        }
    }

    public class SaveDoneListener implements SaveBookmarkTask.Callback {
        @Override
        public void onDone() {
            if (WebBrowserBookmarkPresenter.this.getView() != null) {
                WebBrowserBookmarkPresenter.this.showEmpty();
            }
        }
    }

    public class DeleteDoneListener implements DeleteBookmarkTask.Callback {
        @Override
        public void onDone() {
            if (WebBrowserBookmarkPresenter.this.getView() != null) {
                WebBrowserBookmarkPresenter.this.showEmpty();
            }
        }
    }

    @Override
    public void onDropView() {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        if (this.sourceTask != null) {
            this.sourceTask.cancel(true);
            this.sourceTask.onResult(null);
            throw null;
        }
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
        if (this.deleteTask != null) {
            this.deleteTask.cancel(true);
            this.deleteTask = null;
        }
        if (this.favIconTask != null) {
            this.favIconTask.cancel(true);
            this.favIconTask = null;
        }
    }

    public final void subscribeBookmarks() {
        // The subject is turned into a Flowable with LATEST backpressure, so if the main thread
        // falls behind, older lists are dropped for the newest one. The cache read itself happens
        // in showEmpty, on the thread that calls it.
        this.disposable = this.subject.toFlowable(BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookmarksConsumer());
    }

    public final List<Bookmark> loadBookmarks() {
        return this.database.getAllBookmarks();
    }

    @Override
    public void onTakeView(JunkListView junkListView) {
        // The database must be set here, before any showEmpty call, because loadBookmarks reads
        // it.
        this.database = BookmarkFavColorCache.getInstance(junkListView.getContext());
        subscribeBookmarks();
    }

    @Override
    public void showAppItem(String title, String url, Bitmap bitmap) {
        JunkListView view = getView();
        if (view != null) {
            // The field keeps only the latest save task, which is the one onDropView cancels.
            this.saveTask = new SaveBookmarkTask(view.getContext(), title, url, bitmap);
            this.saveTask.setCallback(this.doneListener);
            TaskExecutor.executeAsync(this.saveTask, new Void[0]);
        }
    }

    @Override
    public void showEmpty() {
        // Reads the full bookmark list and pushes it to the subject, which triggers a UI refresh.
        this.subject.onNext(loadBookmarks());
    }

    @Override
    public void showTotalSize(long id) {
        if (getView() != null) {
            // Unlike the task-based paths, this delete runs at once on the calling thread before
            // the reload.
            this.database.deleteBookmark(id);
            showEmpty();
        }
    }

    @Override
    public void showRecord(long id, String url, String title) {
        JunkListView view = getView();
        if (view != null) {
            // Runs the cache update in the background, and its callback reloads the list once it
            // finishes.
            this.deleteTask = new DeleteBookmarkTask(view.getContext(), id, url, title);
            this.deleteTask.setCallback(this.deleteListener);
            TaskExecutor.executeAsync(this.deleteTask, new Void[0]);
        }
    }
}
