/*
 * Compresses a batch of images one at a time while a looping Lottie animation and a fixed-length
 * countdown run, then shows a result fragment. The path list and per-path sizes come from
 * ResultCache; compressRunnable handles the image at currentIndex and sends a message to
 * ProgressHandler, which updates the counters and schedules the next step until every path is
 * done. Completion has two conditions: all images processed and the countdown finished. Whichever
 * of the timer or the handler finishes last calls showResultPage. Pausing or going back sets
 * userPaused, removes the pending step and clears ResultCache.
 */
package com.lorririx.boost.imgcompress.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.othermodel.FileUtil;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDao;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import app.card.TaskResultFragment;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.permission.util.AppLogger;
import app.permission.util.BitmapUtils;
import app.permission.util.CompressStatsStorage;
import app.permission.util.DebouncedClickListener;
import app.permission.util.DeviceUtils;
import app.permission.util.ResultCache;
import app.permission.util.SpUtils;
import app.permission.util.ThreadUtils;
import lib.common.android.base.util.TimeUtils;
import app.tracker.core.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片压缩清理
 */
public class ImgCompressingActivity extends PerformCleanActivity {
    /**
     * Created in onCreate on the UI thread; its messages drive the step-by-step progress and
     * reschedule compressRunnable.
     */
    public ProgressHandler handler;
    /**
     * Defaults to 1 so the "1/1" text and the pacing divisor stay valid when ResultCache holds no
     * paths.
     */
    public int totalCount = 1;
    /**
     * Fixed-size view over the cached array; sizes holds the matching byte count at the same
     * index.
     */
    public List<String> paths;
    public List<Long> sizes;
    public long totalSize = 0;
    /**
     * Running total of bytes reclaimed: original size minus compressed size, or the whole original
     * size when the file no longer exists. It can go negative, so displays clamp it with
     * Math.max(0, …).
     */
    public long savedSize = 0;
    public TextView progressText;
    public TextView descText;
    public TextView progressSizeText;
    /**
     * Overwritten on each compressed image, so onDestroy stores the percentage of the last image
     * processed, not a batch average.
     */
    public int costDownPercent = 0;

    // progress
    public volatile int currentIndex = 0;
    /**
     * Serves as both the countdown length and the pacing budget that is split across images when
     * the step delay is computed.
     */
    public int lottieDurationMs = 4000;
    public long lottieIntervalMs = 1_000;//1s
    public CountDownTimer countDownTimer;
    /**
     * Set by the countdown's onFinish; the handler only opens the result page itself once this is
     * true.
     */
    public volatile boolean lottieTimeOver = false;

    /**
     * Guard that lets showResultPage run its body at most once; it also switches the Lottie
     * listener into its finishing branch.
     */
    public volatile boolean isDoneAnimStart = false;
    /**
     * Once true, any compressRunnable run that starts afterwards returns at its check without
     * touching a file.
     */
    public volatile boolean userPaused = false;

    public LottieAnimationView lottieView;
    public TextView actionButton;//暂停按钮
    public View toolBarView;
    public int repeatCount;
    public boolean adCanShow;//是否可以显示广告了。

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_compressing);
        initTitleBar();
        loadAdPresenter("I_ImgCompressTaskResult");
        toolBarView = findViewById(R.id.layout_tool_bar);
        setToolBarTitle(toolBarView, getString(R.string.img_compressing_activity_title));
        actionButton = findViewById(R.id.tv_act_btn);
        actionButton.setOnClickListener(new PauseClickListener());
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
        progressText = findViewById(R.id.tv_progress);
        descText = findViewById(R.id.tv_desc);
        progressSizeText = findViewById(R.id.tv_progress_size);
        lottieView = findViewById(R.id.lav_compressing_anim);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.addAnimatorListener(new LottieAnimListener());
        lottieView.playAnimation();

        System.currentTimeMillis();
        // A null array leaves paths null and totalCount at 1, and compressRunnable then returns at
        // once.
        String[] pathArray = ResultCache.getInstance().getStrings("key.data");
        if (pathArray != null) {
            paths = Arrays.asList(pathArray);
            totalCount = paths.size();
        }
        // Each size is added to both the list and totalSize; an empty array leaves sizes null.
        long[] sizeArray = ResultCache.getInstance().getLongs("key.size");

        if (sizeArray != null && sizeArray.length > 0) {
            sizes = new ArrayList<>();
            for (long size : sizeArray) {
                sizes.add(size);
                totalSize += size;
            }
        }
        // The counter shows the image in progress, one-based, so the first step reads "1/N".
        progressText.setText((currentIndex + 1) + "/" + totalCount);
        descText.setText(getString(R.string.img_compress_cmping_desc, DeviceUtils.formatNumber(currentIndex + 1), DeviceUtils.formatNumber(totalCount)));
        actionButton.setText(R.string.img_compress_cmping_btn_pause);
        progressSizeText.setText(getString(R.string.img_compress_cmping_progress_size, Formatter.formatFileSize(this, Math.max(0, savedSize)), Formatter.formatFileSize(this, totalSize)));

        // The handler is built here so it uses the UI thread's looper, which lets handleMessage
        // touch views directly.
        if (handler == null) {
            handler = new ProgressHandler(this);
        }
        // The countdown starts together with the first step, so the animation runs for at least
        // lottieDurationMs even when the batch finishes sooner.
        startLottieTimer();
        // one image per step, spread over the animation time and at most 400 ms apart
        ThreadUtils.runDelayed(compressRunnable, Math.min(lottieDurationMs / Math.max(totalCount, 1), 400));
        onLottieDone();
    }

    /**
     * Sets the text of the title view found inside the given toolbar layout.
     */
    public final void setToolBarTitle(View toolbar, String title) {
        TextView titleView = toolbar.findViewById(com.superstorm.cleanmaster.R.id.title);
        titleView.setText(title);
    }

    /**
     * Configures the TitleBar's title and makes its default left button act as the back key.
     */
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.img_compressing_activity_title);

        configure.setDefaultLeftButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        configure.apply();
    }

    public final void onLottieDone() {
    }

    /**
     * Processes exactly one image per run, at currentIndex, and then posts message 1111 with the
     * incremented index. The handler posts the next run, so steps are chained and never overlap.
     */
    public Runnable compressRunnable = new Runnable() {
        @Override
        public void run() {
            // A run posted before the activity went away would otherwise work with torn-down
            // state.
            if (isDestroyed() || isFinishing()) return;
            if (paths == null || paths.size() < 1 || userPaused) {
                return;
            }
            try {
                String filePath = paths.get(currentIndex);
                AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "compRunnable current:" + currentIndex + " path=" + filePath);
                // A path with no '/' or only a leading one skips the file work but still advances
                // the index.
                int index = filePath.lastIndexOf('/');
                if (index > 0) {
                    long size = sizes.get(currentIndex);
                    File originFile = new File(filePath);
                    if (originFile.exists()) {
                        ImgCmpDbBean imgCmpDbBean = new ImgCmpDbBean();
                        imgCmpDbBean.cmpTimeMs = System.currentTimeMillis();
                        // The output sits beside the original and is named after the millisecond
                        // timestamp, for example /dir/a.png becomes /dir/1700000000000.jpg.
                        String targetFilePath = filePath.substring(0, index) + "/" + imgCmpDbBean.cmpTimeMs + ".jpg";
                        BitmapUtils.compressImage(filePath, targetFilePath);
                        CompressStatsStorage.getInstance().removePendingPath(filePath);

                        long compResultSize = new File(targetFilePath).length();
                        // Example: an original of 2,000,000 bytes compressed to 500,000 adds
                        // 1,500,000. A larger output subtracts instead.
                        savedSize += size - compResultSize;
                        // Uses the same figures: 500,000 * 100 / 2,000,000 = 25, so the value is
                        // 75. A zero original size gives 0 rather than dividing by zero.
                        costDownPercent = size > 0 ? 100 - (int) (compResultSize * 100 / size) : 0;
                        // An output smaller than 1% of the original rounds down to 0 in integer
                        // division and gives 100, which is capped at 99.
                        if (costDownPercent == 100) {
                            costDownPercent = 99;
                        }

                        // Broadcasts a media-scan request for the new JPEG so it shows up in the
                        // media store.
                        notifyMediaScanner(ImgCompressingActivity.this, targetFilePath);

                        imgCmpDbBean.copyTimeMs = System.currentTimeMillis();

                        long orgSize;
                        File file = new File(filePath);
                        orgSize = file.length();
                        // Backs up the original before its media-store row is removed; the record
                        // stores this backup location as copyPath.
                        File copyFileFile = FileUtil.backupFile(file, ImgCompressingActivity.this);

                        // Without a backup the original stays in place and in the media store, and
                        // no record is kept.
                        if (copyFileFile != null) {
                            // Removes only the media-store row whose DATA column equals the
                            // original path.
                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
                            String copyPath = copyFileFile.getCanonicalPath();

                            ImgCmpRecDataBase dataBase = ImgCmpRecDataBase.getInstance(MainApplication.getInstance());
                            ImgCmpDao dao = dataBase.getImgCmpDao();

                            imgCmpDbBean.orgPath = filePath;
                            imgCmpDbBean.orgSize = orgSize;
                            imgCmpDbBean.curPath = targetFilePath;
                            imgCmpDbBean.curSize = new File(targetFilePath).length();
                            String nowTime = TimeUtils.getNowString();
                            imgCmpDbBean.cmpTime = nowTime;
                            imgCmpDbBean.copyPath = copyPath;
                            imgCmpDbBean.copyTime = nowTime;
                            imgCmpDbBean.delFlag = false;
                            // The record keeps the original, compressed and backup paths with
                            // their sizes, so each compression can be traced later.
                            dao.insert(imgCmpDbBean);
                            AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), imgCmpDbBean.toString());
                        }
                    } else {
                        // A missing file is dropped from the pending list, and its whole cached
                        // size counts as saved.
                        CompressStatsStorage.getInstance().removePendingPath(filePath);
                        savedSize += size;
                    }
                }

                Message msg = new Message();
                msg.what = 1111;
                Bundle bd = new Bundle();
                // The index advances only after the file work succeeds. The handler reads it back
                // from the bundle and also from the field.
                currentIndex++;
                bd.putInt("msgunread", currentIndex);
                msg.setData(bd);
                // Without a handler, no message is sent and the chain of steps stops here.
                if (handler == null) return;
                handler.sendMessage(msg);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    public final void notifyMediaScanner(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri fileUri = Uri.fromFile(f);
        intent.setData(fileUri);
        context.sendBroadcast(intent);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive
     * after it is destroyed.
     */
    public static class ProgressHandler extends Handler {

        public WeakReference<Activity> activityRef;

        public ProgressHandler(Activity activity) {
            if (activityRef == null) {
                activityRef = new WeakReference<Activity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the handler was built with this activity type, which is how
            // onCreate builds it.
            ImgCompressingActivity activity = (ImgCompressingActivity) activityRef.get();
            if (null == activity) return;
            if (msg.what == 1111) {
                Bundle b = msg.getData();
                // count equals the number of images processed so far, already incremented by
                // compressRunnable.
                String unReadCount = String.valueOf(b.getInt("msgunread", 0));

                if (activity.progressText == null) {
                    return;
                }

                int count = Integer.parseInt(unReadCount);
                // Shows the next image's position while one remains. With 3 images, count 1 shows
                // "2/3", while count 3 fails this check and leaves the text as it was.
                if (count + 1 <= activity.totalCount) {
                    activity.progressText.setText((count + 1) + "/" + activity.totalCount);
                    activity.descText.setText(activity.getString(R.string.img_compress_cmping_desc, DeviceUtils.formatNumber(activity.currentIndex + 1), DeviceUtils.formatNumber(activity.totalCount)));
                    activity.progressSizeText.setText(activity.getString(R.string.img_compress_cmping_progress_size
                            , Formatter.formatFileSize(activity, Math.max(0, activity.savedSize)), Formatter.formatFileSize(activity, activity.totalSize)));
                }

                // When the batch is done the pause button is hidden. The result page opens here
                // only if the countdown has already finished; otherwise the timer's onFinish opens
                // it.
                if (count >= activity.totalCount) {
                    activity.actionButton.setVisibility(View.GONE);
                    activity.progressSizeText.setText(activity.getString(R.string.img_compress_cmping_progress_size
                            , Formatter.formatFileSize(activity, Math.max(0, activity.savedSize)), Formatter.formatFileSize(activity, activity.totalSize)));

                    if (activity.lottieTimeOver)
                        activity.showResultPage(false);
                } else {
                    // Removing any pending copy before posting keeps at most one step queued. The
                    // delay is min(4000 / totalCount, 400), so 20 images are spaced 200 ms apart
                    // and 5 images 400 ms apart.
                    ThreadUtils.removeDelayedCallbacks(activity.compressRunnable);
                    ThreadUtils.runDelayed(activity.compressRunnable, Math.min(activity.lottieDurationMs / Math.max(activity.totalCount, 1), 400));
                }
            }
        }
    }


    public final void onDoneAnimEnd() {
    }

    /**
     * Reacts to the looping Lottie animation; onDoneAnimEnd is called only after the result page
     * has started.
     */
    public class LottieAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
            AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "onAnimationCancel = mIsDoneAnimStart = " + isDoneAnimStart);
            if (isDoneAnimStart)
                onDoneAnimEnd();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "onAnimationEnd = mIsDoneAnimStart = " + isDoneAnimStart);
            if (isDoneAnimStart)
                onDoneAnimEnd();
        }

        /**
         * With INFINITE repeat this fires once per loop and is the main point for finishing the
         * animation.
         */
        @Override
        public void onAnimationRepeat(Animator animation) {
            increaseRepeatCount(ImgCompressingActivity.this);
            AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "onAnimationRepeat "
                    + " mIsDoneAnimStart = " + isDoneAnimStart
                    + "  adCanShow = " + adCanShow);
            // Once the result page has started, the looping animation is cancelled on its next
            // repeat.
            if (isDoneAnimStart) {
                lottieView.cancelAnimation();
                onDoneAnimEnd();
            } else {
                // Before the result page, a repeat may request it, but showResultPage still
                // refuses until the last image is reached.
                if (adCanShow) {
                    AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "lottie go to resultpage");
                    showResultPage(false);
                }
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "onAnimationStart");
        }
    }

    /**
     * Replaces the countdownTimer field with a new timer of lottieDurationMs ticking every
     * lottieIntervalMs; only that latest timer is cancelled later.
     */
    public final void startLottieTimer() {
        AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "lottie set time = " + lottieDurationMs);
        countDownTimer = new ProgressCountDownTimer(lottieDurationMs, lottieIntervalMs);
        countDownTimer.start();
    }

    public class ProgressCountDownTimer extends CountDownTimer {

        public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Marks the minimum animation time as elapsed and opens the result page if the last image
         * has been reached.
         */
        @Override
        public void onFinish() {
            AppLogger.logVerbose(ImgCompressingActivity.class.getSimpleName(), "lottie time is over--");
            lottieTimeOver = true;
            // This passes once currentIndex points at the last image, for example 2 of 3, before
            // that image's step completes.
            if (currentIndex + 1 >= totalCount)
                showResultPage(false);
        }
    }

    /**
     * fromCancel is true only from the pause button, which skips the progress check.
     */
    public final void showResultPage(boolean fromCancel) {
        // Outside the pause path, this returns until currentIndex + 1 reaches totalCount.
        if (!fromCancel && currentIndex + 1 < totalCount) {
            return;
        }
        // The check and set happen on the UI thread, so the timer, handler and listener callers
        // cannot start the result sequence twice.
        if (!isDoneAnimStart) {
            isDoneAnimStart = true;
        } else {
            return;
        }
        EasyTracker.getInstance().sendEvent("ImgPickerFragment_compress_finish", null);
        ImageView imageView = findViewById(R.id.iv_ok);
        imageView.setVisibility(View.VISIBLE);
        final ResultMessage msg = new ResultMessage(getString(R.string.img_compressing_activity_title), getString(R.string.done));
        final ResultTag tag = new ResultTag("NB_ImgCompressTaskResult");
        // Scales the check icon from 0 to 1 over 500 ms before the result fragment appears.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            imageView.setScaleX(value);
            imageView.setScaleY(value);
        });
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits another 500 ms after the scale-in ends, so the fragment appears about one
                // second after this call.
                new Handler().postDelayed(() -> {
                    showAdFragmentNow(2, msg, tag, imageView, R.id.main);
                }, 500);
            }
        });
        animator.start();
    }

    /**
     * Acts as a stop rather than a resumable pause: it ends compression and goes straight to the
     * result page.
     */
    public class PauseClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            // Set before the result page so any compressRunnable run that starts afterwards
            // returns without processing another image.
            userPaused = true;
            showResultPage(true);
            ThreadUtils.removeDelayedCallbacks(compressRunnable);
            actionButton.setVisibility(View.GONE);
        }
    }

    public class BackClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            onBackPressed();
        }
    }

    @Override
    public void onResumeAfterAd() {
    }

    /**
     * Adds the result fragment over the given container unless the activity is already finishing.
     */
    @Override
    public void showAdFragmentNow(int taskType, ResultMessage msg, ResultTag tag, ImageView resultImage, int parentLayout) {
        if (isFinishing()) return;
        TaskResultFragment f = TaskResultFragment.newInstance(taskType, msg, tag, resultImage);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        try {
            transaction.add(parentLayout, f);
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // has been saved, and any exception is reported to Crashlytics.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Post-increment: returns the count before it was raised, so the first repeat returns 0.
     */
    public static int increaseRepeatCount(ImgCompressingActivity scanningActivity) {
        int tmp = scanningActivity.repeatCount;
        scanningActivity.repeatCount++;
        return tmp;
    }

    /**
     * Stops the animation, timer and pending step so no callback reaches the destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (compressRunnable != null) {
            ThreadUtils.removeDelayedCallbacks(compressRunnable);
        }

        // Drops the cached paths and sizes so a later screen does not reuse them.
        ResultCache.getInstance().clear();
        // Only a positive percentage is stored, so a run that compressed nothing keeps any earlier
        // stored value.
        if (costDownPercent > 0) {
            SpUtils.putParam("img_compress_cost_down_percent", costDownPercent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lottieView != null) {
            lottieView.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lottieView != null) {
            lottieView.resumeAnimation();
        }
    }

    /**
     * Tears down like onDestroy before the default back handling runs, but does not store the
     * percentage.
     */
    @Override
    public void onBackPressed() {
        // Stops a step that is already scheduled from processing another image after the user
        // leaves.
        userPaused = true;

        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (compressRunnable != null) {
            ThreadUtils.removeDelayedCallbacks(compressRunnable);
        }

        ResultCache.getInstance().clear();
        super.onBackPressed();
    }
}
