/*
 * Hosts the restore list fragment and, on top of it, the image browser, and carries out deletion
 * or restoration of backed-up compressed images. A local broadcast on "img.restore.delete" carries
 * parallel arrays of backup paths, sizes, original paths and current paths, plus an isDelete flag.
 * The receiver disables back navigation, starts the FileDeleteView animation and hands the work to
 * a worker thread. deleteOrRestoreFiles updates the compression-record database, the files and
 * MediaStore, then asks the view to finish its animation on the main thread, and the finish
 * listener re-enables back. Fragments are stacked through showFragment, and back pops them until
 * only the first remains.
 */
package com.lorririx.boost.imgcompress.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.othermodel.ImageBeanCache;
import com.lorririx.boost.imgcompress.othermodel.FileUtil;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDao;
import com.lorririx.boost.imgcompress.widget.FileDeleteView;
import com.superstorm.cleanmaster.R;

import app.permission.util.AppLogger;
import app.permission.util.DeviceUtils;
import app.permission.util.NavBarUtils;
import app.permission.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgRestoreActivity extends FCBaseActivity {
    public FragmentManager fragmentManager;
    public BroadcastReceiver receiver;
    public int position;
    public boolean fromKey;
    /**
     * False while a delete or restore runs; onBackPressed ignores back presses until the
     * FileDeleteView finish listener sets it again.
     */
    public boolean backEnable = true;

    public ImgRestoreFragment locatorFragment;
    public ImageBrowseFragment browseFragment;
    public FragmentTransaction transaction;
    public FileDeleteView loadingDelete;

    /**
     * Titles recorded by fragments through addPendingItem, newest first, one entry per title.
     */
    public final List<RestoreItem> pendingRecoverList = new ArrayList<>();

    /**
     * Entry of pendingRecoverList; only the title is kept.
     */
    public static class RestoreItem {
        public final String title;

        public RestoreItem(String title, int subType) {
            this.title = title;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the state written by onSaveInstanceState, including "isGesture", is
        // passed to DeviceUtils.checkNavigationChange.
        if (savedInstanceState != null) {
            DeviceUtils.checkNavigationChange(this, savedInstanceState, "ImgRestoreActivity");
        }
        logEvent("deepclean_image_show", 100160000292L);
        setContentView(R.layout.activity_image_picker);
        AppLogger.logDebug("ImgRestoreActivity", "ImagePickerActivity==onCreate");
        // Must run before ImgRestoreFragment.newInstance below, which receives position and
        // fromKey; the defaults are -1 and false.
        readIntentExtras(getIntent());
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                final String[] paths = intent.getStringArrayExtra("key.data");
                final long[] sizes = intent.getLongArrayExtra("key.size");
                final String[] orgPathArray = intent.getStringArrayExtra("orgPathArray");
                final String[] curPathArray = intent.getStringArrayExtra("curPathArray");
                final boolean isDelete = intent.getBooleanExtra("isDelete", false);

                // The worker indexes orgPathArray, curPathArray and sizes with each index of
                // paths, so senders must make each of them at least as long as paths.
                if (paths == null || paths.length == 0 || orgPathArray == null || curPathArray == null) {
                    return;
                }
                // Back is blocked before the worker starts so the user cannot leave while files
                // move; it is released only through ImgRestoreDeleteListener.
                backEnable = false;
                loadingDelete.showAndPlay();
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteOrRestoreFiles(paths, sizes, orgPathArray, curPathArray, isDelete);
                    }
                });
            }
        };
        //注册广播接收者
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("img.restore.delete"));
        fragmentManager = getSupportFragmentManager();
        locatorFragment = ImgRestoreFragment.newInstance(position, fromKey);
        showFragment(locatorFragment);
        loadingDelete = findViewById(R.id.load_delete);
        FileDeleteView.OnDeleteFinishListener listener = new ImgRestoreDeleteListener();
        loadingDelete.setListener(listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("isGesture", String.valueOf(DeviceUtils.isGestureNavigation(this)));
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logDebug("ImgRestoreActivity", "ImagePickerActivity==onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebug("ImgRestoreActivity", "ImagePickerActivity==onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug("ImgRestoreActivity", "ImagePickerActivity==onDestory");
        //解绑广播接收者
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment so the one that started the request can handle it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 去语言切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a language change the list fragment rebuilds its title and list. The browser, if one
        // was opened through setBrowseFragment, re-selects its current image.
        if (!isTheSameLanguage()) {
            AppLogger.logDebug("ImgRestoreActivity", "istheSameLanguage is change");
            if (locatorFragment != null) locatorFragment.refreshTitleAndList();
            if (browseFragment == null) return;
            browseFragment.scrollToCurrent();
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.logDebug("ImgRestoreActivity", "ImagePickerActivity==onBackPressed");
        // The shared bean cache is cleared on every back press, including presses ignored while
        // backEnable is false.
        ImageBeanCache.getInstance().clear();
        //点击后退
        if (backEnable) {
            // Every fragment, the first list fragment included, goes on the back stack. A count of
            // 1 therefore means only the list is left, and the activity finishes with RESULT_OK.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    //加载对应的Fragment
    public void showFragment(Fragment fragment) {
        // Each fragment is tagged and back-stacked under its class name. Opening the browser hides
        // the list fragment rather than removing it.
        transaction = fragmentManager.beginTransaction();
        String tag = fragment.getClass().getCanonicalName();
        if (fragment instanceof ImageBrowseFragment) {
            if (locatorFragment != null && locatorFragment.isVisible()) {
                transaction.hide(locatorFragment);
            }
        }
        // Adds when no fragment with this tag exists yet and replaces otherwise;
        // commitAllowingStateLoss lets this run even after the state was saved.
        Fragment fragment_temp = fragmentManager.findFragmentByTag(tag);
        if (fragment_temp == null) {
            AppLogger.logDebug("ImgRestoreActivity", "tag::: null");
            transaction.add(R.id.fragment_container, fragment, tag);
        } else {
            AppLogger.logDebug("ImgRestoreActivity", "tag:::not null " + tag);
            transaction.replace(R.id.fragment_container, fragment, tag);
        }
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Keeps the browser reference for onConfigurationChanged, then shows it.
     */
    public void setBrowseFragment(Fragment fragment) {
        this.browseFragment = (ImageBrowseFragment) fragment;
        showFragment(fragment);
    }

    /**
     * The language field starts null, so the first call returns false and stores the current
     * language. After that it returns false only when the language differs, and it updates the
     * stored value each time.
     */
    public final boolean isTheSameLanguage() {
        Configuration configuration = getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        if (TextUtils.equals(this.language, language)) {
            return true;
        } else {
            this.language = language;
            return false;
        }
    }

    public final void readIntentExtras(Intent intent) {
        position = intent.getIntExtra("position", -1);
        fromKey = intent.getBooleanExtra("key_from", false);
    }

    /**
     * Runs on a worker thread. Per the code's comments, paths holds backup copies, orgPathArray
     * the original locations and curPathArray the current compressed files. The synchronized block
     * keeps overlapping broadcasts from working at the same time, and the loop stops as soon as
     * the activity is destroyed.
     */
    public final void deleteOrRestoreFiles(
            String[] paths,
            long[] sizes,
            String[] orgPathArray,
            String[] curPathArray,
            boolean isDelete) {
        ImgCmpRecDataBase appDatabase = ImgCmpRecDataBase.getInstance(MainApplication.getInstance());
        ImgCmpDao imgCmpDao = appDatabase.getImgCmpDao();
        synchronized (this) {
            for (int i = 0; i < paths.length && !isDestroyed(); i++) {
                final String orgPath = orgPathArray[i];
                final String curFe = curPathArray[i];
                final long szCompressImg = sizes[i];
                final String path = paths[i];
                // The record is removed up front unless a restore is pending, so it goes even when
                // the backup path is empty or the file is missing. A restore removes it after the move.
                if (isDelete || TextUtils.isEmpty(path) || !new File(path).exists()) {
                    imgCmpDao.deleteByPath(orgPath);
                }
                if (!TextUtils.isEmpty(path)) {
                    final File file = new File(path);
                    if (file.exists()) {
                        if (isDelete) {
                            //删除压缩备份图
                            file.delete();
                        } else {
                            //从压缩备份图来还原图片,需要更新mediaStore
                            //将curFe从mediaStore删掉
                            //将备份压缩图转移到原压缩图位置
                            final File desFile = new File(orgPath);
                            // If the backup cannot be moved back, the item is skipped and its
                            // record stays in the database.
                            if (!file.renameTo(desFile)) {
                                continue;
                            }
                            imgCmpDao.deleteByPath(orgPath);
                            // The current file is deleted and its MediaStore row removed by _data
                            // path, so media queries no longer return it.
                            if (curFe != null) {
                                File curImgFile = new File(curFe);
                                curImgFile.delete();
                                ContentResolver resolver = this.getContentResolver();
                                if (resolver != null)
                                    resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "_data=?", new String[]{curFe});
                            }
                            //还原时,更新值被还原的图片
                            scanMediaFile(this, orgPath);
                        }
                    }
                }
            }
        }
        // Posted to the main thread because Android views must be touched there; skipped once the
        // activity is destroyed.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    loadingDelete.startFinish();
                }
            }
        });
        // After a restore, each original path with "_backup" removed is passed to the media
        // scanner, so /dir/a_backup.jpg becomes /dir/a.jpg. A destroyed activity stops the loop.
        if (!isDelete) {
            for (String fe : orgPathArray) {
                if (isDestroyed()) {
                    return;
                }
                if (!TextUtils.isEmpty(fe)) {
                    FileUtil.notifyMediaScanner(this, new File(fe.replace("_backup", "")));
                }
            }
        }
    }

    public class ImgRestoreDeleteListener implements FileDeleteView.OnDeleteFinishListener {

        @Override
        public void onDeleteFinish() {
            backEnable = true;
        }
    }

    /**
     * Asks the media scanner to index the file at path through an ACTION_MEDIA_SCANNER_SCAN_FILE
     * broadcast carrying a file URI.
     */
    public final void scanMediaFile(Context context, String path) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanFileIntent);
    }


    /**
     * A title already present is ignored, and new titles go to the front. NavBarUtils.update runs
     * on every call, duplicates included.
     */
    public void addPendingItem(String title, int subType) {
        NavBarUtils.update(this);
        for (RestoreItem item : pendingRecoverList) {
            if (item.title.equals(title)) {
                return;
            }
        }
        pendingRecoverList.add(0, new RestoreItem(title, subType));
    }

    /**
     * Language last seen by isTheSameLanguage; null until its first call.
     */
    public String language;

    public final void logEvent(String eventName, long cacheSize) {
    }

}
