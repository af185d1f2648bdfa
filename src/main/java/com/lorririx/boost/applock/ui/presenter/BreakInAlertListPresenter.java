/*
 * Manages the list of break-in photo records kept by IntruderPhotoCapture. onTakeView must run
 * first, because it sets alertDb and creates a Handler bound to the calling thread's Looper.
 * hideAppUsage loads the report cursor, showAppUsage deletes one report, showAppNames deletes
 * several and showUsageEmpty deletes them all. Each request does its store work on a new thread
 * and posts its view update back through the Handler. Every posted update checks getView before
 * touching the view.
 */
package com.lorririx.boost.applock.ui.presenter;

import android.database.Cursor;
import android.os.Handler;

import java.util.Map;
import java.util.Set;

import app.device.PasswordValidator;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.lock.apps.IntruderPhotoCapture;
import app.applock.ui.contract.AppUsageView;
import app.applock.ui.contract.CursorView;

/**
 * Class: BreakInAlertListPresenter
 * 查询拍照 Alerts
 *
 */
public class BreakInAlertListPresenter extends BasePresenter<CursorView> implements AppUsageView {

    public IntruderPhotoCapture alertDb;
    public Handler handler;

    @Override
    public void onDropView() {
        // Pending posts are left to run: each refresh checks getView, and a cursor that reaches no
        // view is closed.
        super.onDropView();
    }

    public final Cursor queryAlerts() {
        // Called from the posted refresh runnables, so this query runs on the Handler's thread,
        // unlike the initial load.
        return alertDb.getReportCursor();

    }

    @Override
    public void onTakeView(CursorView view) {
        alertDb = IntruderPhotoCapture.getInstance(view.getContext());
        // new Handler() binds to the thread calling onTakeView and fails if that thread has no
        // Looper.
        handler = new Handler();
    }

    @Override
    public void hideAppUsage() {
        new Thread(new LoadAlertsRunnable()).start();
    }

    /**
     * Class: LoadAlertsRunnable
     * 查询 Alerts Runnable
     *
     */
    public class LoadAlertsRunnable implements Runnable {
        @Override
        public void run() {
            // The cursor is queried on the worker thread and handed to the Handler's thread for
            // display.
            handler.post(new PostCursorRunnable(alertDb.getReportCursor()));
        }

        /**
         * Class: PostCursorRunnable
         * 查询 Alerts Runnable
         *
         */
        public class PostCursorRunnable implements Runnable {
            public final Cursor cursor;

            public PostCursorRunnable(final Cursor c) {
                cursor = c;
            }

            @Override
            public void run() {
                CursorView view = getView();
                if (null != view) {
                    // The view takes over the cursor from here.
                    view.showAppCursor(cursor);
                } else if (null != cursor) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void showAppUsage(long id, String imgPath, int position) {
        // 删除数据
        new Thread(new AddAlertRunnable(id, imgPath, position)).start();
    }

    /**
     * Class: AddAlertRunnable
     * 删除 Alert
     *
     */
    public class AddAlertRunnable implements Runnable {
        public final long time;
        public final String text;
        /**
         * position is kept as alertType so the refresh can tell the view which item was removed.
         */
        public final int alertType;

        public AddAlertRunnable(long id, String imgPath, int position) {
            time = id;
            text = imgPath;
            alertType = position;
        }

        @Override
        public void run() {
            // The report is identified by both its id and its image path.
            alertDb.deleteReport(time, text);
            handler.post(new RefreshAfterAddRunnable());
        }

        /**
         * Class: RefreshAfterAddRunnable
         * 删除数据完成后更新 view
         *
         */
        public class RefreshAfterAddRunnable implements Runnable {
            @Override
            public void run() {
                CursorView view = getView();
                if (null != view) {
                    // A fresh cursor is queried after the delete and passed with the removed
                    // position.
                    view.updateCursorItem(queryAlerts(), alertType);
                }
            }
        }
    }

    @Override
    public void showAppNames(Map<Long, String> passwd) {
        new Thread(new SaveAlertsRunnable(passwd)).start();
    }

    /**
     * Class: SaveAlertsRunnable
     * 删除选择的拍照记录
     *
     */
    public class SaveAlertsRunnable implements Runnable {
        public final Map<Long, String> alerts;

        public SaveAlertsRunnable(final Map<Long, String> alerts) {
            this.alerts = alerts;
        }

        @Override
        public void run() {
            // If isEmpty reports the map as empty, nothing is deleted and no refresh is posted.
            if (!PasswordValidator.isEmpty(alerts)) {
                Set<Long> keys = alerts.keySet();
                for (Long key : keys) {
                    String values = alerts.get(key);
                    // Each key is a report id, and its value is the image path passed alongside
                    // it, the same pair showAppUsage deletes.
                    alertDb.deleteReport(key, values);
                }
                handler.post(new RefreshAfterSaveRunnable());
            }
        }

        /**
         * Class: RefreshAfterSaveRunnable
         * 删除数据完成后更新 view
         *
         */
        public class RefreshAfterSaveRunnable implements Runnable {
            @Override
            public void run() {
                CursorView view = getView();
                if (null != view) {
                    // After a multiple delete, the whole cursor is swapped instead of a single
                    // item being updated.
                    view.swapCursor(queryAlerts());
                }
            }
        }
    }

    @Override
    public void showUsageEmpty() {
        new Thread(new ClearAlertsRunnable()).start();
    }

    /**
     * Class: ClearAlertsRunnable
     * 清除所有 Alerts
     *
     */
    public class ClearAlertsRunnable implements Runnable {
        @Override
        public void run() {
            alertDb.deleteAllReports();
            handler.post(new RefreshAfterClearRunnable());
        }

        /**
         * Class: RefreshAfterClearRunnable
         * 清除所有 Alerts
         *
         */
        public class RefreshAfterClearRunnable implements Runnable {
            @Override
            public void run() {
                CursorView view = getView();
                if (null != view) {
                    // After everything is cleared, the view is set to empty without querying
                    // again.
                    view.showEmpty();
                }
            }
        }
    }

}
