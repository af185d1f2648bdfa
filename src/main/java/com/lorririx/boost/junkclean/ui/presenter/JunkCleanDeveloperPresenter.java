package com.lorririx.boost.junkclean.ui.presenter;

import android.os.Environment;
import android.os.Handler;

import app.appdata.JpDatabase;
import app.junk.task.EmptyFolderTask;
import app.junk.model.JunkEntryInfo;
import app.junkclean.view.JunkCleanView;
import app.junkclean.view.JunkResultView;
import app.junk.util.JunkCleanUtil;
import app.core.TaskExecutor;
import app.core.ThLogger;
import app.foreground.IoUtils;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.device.PasswordValidator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * just for junk file developing
 */
public class JunkCleanDeveloperPresenter extends BasePresenter<JunkCleanView> implements JunkResultView {
    public static final ThLogger LOG = ThLogger.forClass(JunkCleanDeveloperPresenter.class);
    public Handler handler;
    /**
     * Written by onDropView() and read by the writer thread. Volatile makes the change visible there
     * so the loops stop.
     */
    public volatile boolean stopped = false;
    public EmptyFolderTask writeTask;
    public EmptyFolderTask.EmptyFolderListener progressCallback = new LogProgressCallback();

    @Override
    public void onTakeView(JunkCleanView view) {
        // A no-argument Handler binds to the attaching thread's looper. LogWriteTask posts its
        // finish callback through it.
        handler = new Handler();
    }

    @Override
    public void showCleanStart() {
        JunkCleanView view = getView();
        if (view != null) {
            JpDatabase scanner = JpDatabase.getInstance(view.getContext());
            // The thread is not kept anywhere. onDropView() can only stop it through the stopped
            // flag.
            Thread thread = new Thread(new LogWriteTask(scanner));
            thread.start();
        }
    }

    /**
     * Returns true only when a new folder was made with a test.log inside. Names containing
     * wildcards are skipped, and so are folders that already exist, so no file is ever put into an
     * existing folder.
     */
    public final boolean createLogFile(JunkEntryInfo info) {
        if (JunkCleanUtil.containsWildcard(info.name)) {
            return false;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), info.name);
        if (dir.exists()) {
            return false;
        }
        if (!dir.mkdirs()) {
            return false;
        }

        File junkFile = new File(dir, "test.log");
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(junkFile, "rw");
            // Sets the file length to 10 * 1024 * 1024 = 10,485,760 bytes without writing any
            // data.
            raf.setLength(10 * 1024 * 1024);
        } catch (IOException e) {
            LOG.error(e);
            IoUtils.closeQuietly(raf);
            return false;
        }
        IoUtils.closeQuietly(raf);
        return true;
    }

    @Override
    public void showCleanFinished() {
        JunkCleanView view = getView();
        if (view != null) {
            writeTask = new EmptyFolderTask();
            writeTask.setListener(progressCallback);
            TaskExecutor.executeAsync(writeTask);
        }
    }

    @Override
    public void onDropView() {
        stopped = true;
        // Assumes onTakeView already ran. Otherwise handler is null here.
        handler.removeCallbacksAndMessages(null);
        if (writeTask != null) {
            writeTask.setListener(null);
            writeTask.cancel(true);
            writeTask = null;
        }
    }

    public class LogWriteTask implements Runnable {
        public final JpDatabase scanner;

        public LogWriteTask(JpDatabase scanner) {
            this.scanner = scanner;
        }

        @Override
        public void run() {
            // Each pass fetches up to 2000 entries.
            List<JunkEntryInfo> packages = scanner.queryItems(2, 2000);
            if (!PasswordValidator.isEmpty(packages)) {
                int count = 0;
                for (JunkEntryInfo info : packages) {
                    // The count is checked before each create, so a pass can make up to 1001
                    // folders. Setting stopped ends the pass early.
                    if (count > 1000 || stopped) {
                        break;
                    }
                    if (createLogFile(info)) {
                        ++count;
                    }
                }
            }

            packages = scanner.queryItems(1, 2000);
            if (!PasswordValidator.isEmpty(packages)) {
                int count = 0;
                for (JunkEntryInfo info : packages) {
                    if (count > 1000 || stopped) {
                        break;
                    }

                    if (createLogFile(info)) {
                        ++count;
                    }
                }
            }

            packages = scanner.queryItems(3, 2000);
            if (!PasswordValidator.isEmpty(packages)) {
                int count = 0;
                for (JunkEntryInfo info : packages) {
                    if (count > 1000 || stopped) {
                        break;
                    }

                    if (createLogFile(info)) {
                        ++count;
                    }
                }
            }

            // Posted only after all three passes, so showScanFinished runs on the handler's
            // thread.
            handler.post(new LogFinishTask());
        }

        public class LogFinishTask implements Runnable {

            @Override
            public void run() {
                JunkCleanView view = getView();
                if (view != null) {
                    view.showScanFinished();
                }
            }
        }
    }

    public class LogProgressCallback implements EmptyFolderTask.EmptyFolderListener {

        @Override
        public void onStart(String path) {
            JunkCleanView view = getView();
            if (view != null) {
                view.showCurrentPath(path);
            }
        }

        @Override
        public void onFinished(int code) {
            JunkCleanView view = getView();
            if (view != null) {
                view.showProgress(code);
            }
        }
    }
}
