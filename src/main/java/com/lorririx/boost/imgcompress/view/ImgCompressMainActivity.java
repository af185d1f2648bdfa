/*
 * Hosts an image picker fragment and an image browse fragment in one container, and deletes image
 * files named in a local broadcast. onCreate resolves the launch source, reads the position and
 * key_from extras, registers a receiver for "action.operation.file.delete" and shows the picker as
 * the first back-stack entry. showImgFragment later stacks the browse fragment on top. The
 * receiver blocks back navigation through canGoBack and runs deleteFiles on a worker thread.
 * deleteFiles broadcasts "action.operation.pic.delete" with the freed total, re-enables back on
 * the main thread and asks the media scanner to rescan each path.
 */
package com.lorririx.boost.imgcompress.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.imgcompress.othermodel.ExpandableItemInfo;
import com.lorririx.boost.imgcompress.othermodel.FileUtil;
import com.lorririx.boost.imgcompress.othermodel.GroupDataHolder;
import com.lorririx.boost.imgcompress.othermodel.ImageBeanCache;
import com.lorririx.boost.imgcompress.widget.FileDeleteView;
import com.superstorm.cleanmaster.R;

import app.permission.util.AppLogger;
import app.permission.util.DeviceUtils;
import app.permission.util.IntentUtils;
import app.permission.util.NavBarUtils;
import app.permission.util.SpUtils;
import app.permission.util.ThreadUtils;
import app.permission.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgCompressMainActivity extends FCBaseActivity {

    /**
     * Holds distinct paths, newest first, written only by addPathEntry.
     */
    public final List<PathEntry> pathEntries = new ArrayList<>();

    public ImageBrowseFragment imgCompressFragment;
    public ImgPickerFragment pickerFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    /**
     * fromKey and position are filled by readIntentExtras; position stays -1 when the extra is
     * missing, and deleteFiles then finds no group.
     */
    public boolean fromKey;
    public BroadcastReceiver deleteReceiver;
    public int position;
    public FileDeleteView deleteView;
    /**
     * False from the moment a delete broadcast arrives until deleteFiles posts its main-thread
     * runnable; while false, onBackPressed shows a toast instead of navigating.
     */
    public boolean canGoBack = true;
    /**
     * Written on the worker thread inside the GroupDataHolder lock and reset to 0 at the start of
     * each deleteFiles call.
     */
    public long deletedSize;
    public String source;
    /**
     * 最近一次记录的语言
     */
    public String language;

    /**
     * The tag is the fragment's canonical class name, so each class is tracked under one tag. With
     * no tagged fragment, the fragment is added unless it is already added; otherwise replace
     * removes whatever is in the container first. Every call pushes a back-stack entry, which
     * onBackPressed relies on. commitAllowingStateLoss keeps a commit made after state saving from
     * throwing.
     */
    public void showFragment(Fragment fragment){
        fragmentTransaction = this.fragmentManager.beginTransaction();

        String canonicalName = fragment.getClass().getCanonicalName();
        // When the browse fragment is added over the picker, both stay in the container, so the
        // visible picker is hidden to keep it from showing through.
        if ((fragment instanceof ImageBrowseFragment) && pickerFragment != null && pickerFragment.isVisible()) {
            fragmentTransaction.hide(this.pickerFragment);
        }

        Fragment fragmentByTag = this.fragmentManager.findFragmentByTag(canonicalName);
        if (fragmentByTag == null) {
            AppLogger.logDebug("ImgCompressMainActivity","tag::: null",new Object[0]);
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, fragment, canonicalName);
            }
        } else {
            AppLogger.logDebug("ImgCompressMainActivity","tag:::not null " + canonicalName,new Object[0]);
            fragmentTransaction.replace(R.id.fragment_container, fragment, canonicalName);
        }

        fragmentTransaction.addToBackStack(canonicalName);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The reference lets onConfigurationChanged call scrollToCurrent; passing anything other than
     * an ImageBrowseFragment throws ClassCastException at the cast.
     */
    public void showImgFragment(Fragment fragment) {
        imgCompressFragment = (ImageBrowseFragment) fragment;
        showFragment(fragment);
    }

    /**
     * Paths are compared with equals and a new path is inserted at index 0, so adding "a", "b",
     * "a" leaves [b, a]. selectCount is passed on but not stored. NavBarUtils.update runs even for
     * a duplicate.
     */
    public void addPathEntry(String path, int selectCount) {
        NavBarUtils.update(this);
        boolean contains = false;
        for (PathEntry entry : pathEntries) {
            if (entry.path.equals(path)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            pathEntries.add(0,new PathEntry(path, selectCount));
        }
    }

    /**
     * Compares the current locale language with the last recorded one and records the new value on
     * a mismatch, so a repeat call with the same language returns true. The first call finds
     * language null and returns false.
     */
    public final boolean isSameLanguage() {
        String languageStr = getResources().getConfiguration().locale.getLanguage();
        boolean isSame = TextUtils.equals(this.language, languageStr);
        if (!isSame) {
            this.language = languageStr;
        }
        return isSame;
    }


    /**
     * Sources are checked in a fixed order: remote launcher flag, then "source_junk" or
     * "smart_clean", then any other non-empty "source", then fromShortCut, then utm_source, then
     * IntentUtils.getSource, then "other_page". For example, ImgCompressNotificationActivity sends
     * utm_source "notification" and no "source" extra, so source becomes "notification".
     */
    public final void resolveSource(){

        if(getIntent().getBooleanExtra("isRemoteLauncherJump",false)){
            source = "zero_screen";
        }else{
            String extraSource = getIntent().getStringExtra("source");
            // 从通知栏跳转
            if(TextUtils.equals(extraSource, "source_junk") || TextUtils.equals(extraSource, "smart_clean")){
                source = "app_notification_insufficient_space";
            }else{
                if(!TextUtils.isEmpty(extraSource)){
                    source = extraSource;
                }else{
                    if(getIntent().getBooleanExtra("fromShortCut",false)){
                        source = "quick_icon";
                    }else {
                        String utm_source = getIntent().getStringExtra("utm_source");
                        if(!TextUtils.isEmpty(utm_source)){
                            source = utm_source;
                        }else{
                            String appSource = IntentUtils.getSource(getIntent());
                            if(!TextUtils.isEmpty(appSource)) {
                                source = appSource;
                            }else{
                                source = "other_page";
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Only the path is kept; the selectCount constructor argument is dropped.
     */
    public static class PathEntry {
        public final String path;

        public PathEntry(String path, int selectCount) {
            this.path = path;
        }
    }

    //读取Intent参数
    public final void readIntentExtras(Intent intent) {
        position = intent.getIntExtra("position", -1);
        fromKey = intent.getBooleanExtra("key_from", false);
    }

    /**
     * Runs on a worker thread through ThreadUtils.execute. A missing file counts as deleted and
     * its size is added. A failed delete adds nothing. Example: sizes 100, 200, 300 with the
     * second delete failing gives deletedSize 400. sizes must be at least as long as paths, or
     * sizes[i] throws.
     */
    public final void deleteFiles(String[] paths, long[] sizes) {
        long freedSize;
        // Locking the GroupDataHolder singleton makes two overlapping delete broadcasts run one
        // after the other. Each call then resets deletedSize and copies out its own total.
        synchronized (GroupDataHolder.getInstance()) {
            deletedSize = 0;
            ArrayList<ExpandableItemInfo> groupItems = GroupDataHolder.getInstance().getGroups();
            ArrayList<?> itemInfos = null;
            // Any out-of-range position, including the default -1, leaves itemInfos null.
            if (groupItems != null && position >= 0 && position < groupItems.size()) {
                itemInfos = groupItems.get(position).getItems();
            }
            for (int i = 0; i < paths.length; i++) {
                // Stops deleting once the activity is destroyed, but the code after the loop still
                // broadcasts the partial total.
                if (isDestroyed()) {
                    AppLogger.logWarning("ImgCompressMainActivity","Activity destroyed, abort delete file ");
                    break;
                }
                String path = paths[i];
                long size = sizes[i];
                // Empty paths are skipped and their sizes are not counted.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    AppLogger.logVerbose("ImgCompressMainActivity","asyncDeleteFile delete file is not exists!",new Object[0]);
                    deletedSize += size;
                } else {
                    AppLogger.logVerbose("ImgCompressMainActivity","asyncDeleteFile delete file is  exists!",new Object[0]);

                    boolean delete = file.delete();
                    if (delete) {
                        deletedSize += size;
                    } else {
                        AppLogger.logWarning("ImgCompressMainActivity","asyncDeleteFile delete file fail! uri=" + path);
                    }
                }
                AppLogger.logVerbose("ImgCompressMainActivity","asyncDeleteFile asyn========!",new Object[0]);

                if (itemInfos == null) {
                    AppLogger.logDebug("ImgCompressMainActivity","itemInfos is null",new Object[0]);
                    continue;
                }
                // 返回值未被使用
                itemInfos.iterator();
            }
            // The total is copied while the lock is still held, so the broadcast carries this
            // call's sum even if another call resets deletedSize right after.
            freedSize = deletedSize;
        }
        final Intent intent = new Intent("action.operation.pic.delete");
        intent.putExtra("deleted_size", freedSize);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        // The UI update has to run on the main thread. deleteView is touched only if the activity
        // is alive, but canGoBack is restored in every case.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    deleteView.startFinish();
                }
                canGoBack = true;
            }
        });
        // Rescanning happens outside the lock and after the broadcast, and stops as soon as the
        // activity is destroyed.
        for (String path : paths) {
            if (isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(path)) {
                FileUtil.notifyMediaScanner(this, new File(path));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every attached fragment, not just the one that asked.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.logDebug("ImgCompressMainActivity","ImagePickerActivity==onBackPressed",new Object[0]);
        // The image cache is cleared on every back press, including one that is blocked during a
        // delete.
        ImageBeanCache.getInstance().clear();
        if (canGoBack) {
            // The picker is the first back-stack entry, so a count of 1 means only the picker
            // remains; finishing here avoids popping to an empty container.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                finish();
            }
        } else {
            ToastUtils.showToastRes(this, R.string.wp_dialog_deleting);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The picker refresh and browse scroll run only when the language has changed, not on
        // other configuration changes such as rotation.
        if (!isSameLanguage()) {
            AppLogger.logDebug("ImgCompressMainActivity","istheSameLanguage is change",new Object[0]);
            if (pickerFragment != null) {
                pickerFragment.refresh();
            }

            if (imgCompressFragment != null) {
                imgCompressFragment.scrollToCurrent();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation, when onSaveInstanceState has stored the gesture-navigation
        // flag.
        if (savedInstanceState != null) {
            DeviceUtils.checkNavigationChange(this, savedInstanceState, "ImgCompressMainActivity");
        }
        resolveSource();
        setContentView(R.layout.activity_image_picker);
        AppLogger.logDebug("ImgCompressMainActivity","ImagePickerActivity==onCreate",new Object[0]);
        // Must run before ImgPickerFragment.newInstance, which receives position and fromKey.
        readIntentExtras(getIntent());
        deleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String[] paths = intent.getStringArrayExtra("key.data");
                long[] sizes = intent.getLongArrayExtra("key.size");
                if (paths == null || paths.length == 0) {
                    return;
                }
                // Set before the worker starts, so a back press during the delete is refused.
                canGoBack = false;
                deleteView.reset();
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteFiles(paths, sizes);
                        ArrayList<ExpandableItemInfo> groups = GroupDataHolder.getInstance().getGroups();
                        if (groups != null && groups.size() <= 0) {
                        }
                    }
                });
            }
        };
        // Registered here and unregistered in onDestroy, so delete requests are handled only while
        // this activity exists.
        LocalBroadcastManager.getInstance(ImgCompressMainActivity.this).registerReceiver(deleteReceiver, new IntentFilter("action.operation.file.delete"));
        fragmentManager = this.getSupportFragmentManager();
        // The picker is built from the intent extras and becomes the first back-stack entry.
        pickerFragment = ImgPickerFragment.newInstance(position,fromKey);
        showFragment(pickerFragment);
        deleteView = findViewById(R.id.load_delete);
        deleteView.setListener(new EmptyDeleteListener());
        // Records when this screen was opened, as a millisecond timestamp under
        // "has_show_img_compress".
        SpUtils.putParam("has_show_img_compress",System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug("ImgCompressMainActivity","ImagePickerActivity==onDestory",new Object[0]);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logDebug("ImgCompressMainActivity","ImagePickerActivity==onPause",new Object[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebug("ImgCompressMainActivity","ImagePickerActivity==onResume",new Object[0]);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as the string "true" or "false" for the recreation check in onCreate.
        outState.putString("isGesture", String.valueOf(DeviceUtils.isGestureNavigation(this)));
    }

    /**
     * Gives deleteView a listener that does nothing when the delete animation finishes.
     */
    public class EmptyDeleteListener implements FileDeleteView.OnDeleteFinishListener {

        @Override
        public void onDeleteFinish() {
        }
    }
}
