/*
 * Hosts the compressed-image screens and carries out the file deletions they request. onCreate
 * reads position and key_from from the launching intent, registers a local receiver for delete
 * requests, and shows ImgCmpedFragment as the first back-stack entry; ImageBrowseFragment arrives
 * later through setContentFragment. A delete request sets isDeleteDone to false and starts the
 * FileDeleteView animation. deleteFiles then removes the files off the main thread, broadcasts the
 * freed byte count, finishes the animation on the main thread and notifies the media scanner.
 * While isDeleteDone is false, back presses only show a toast.
 */
package com.lorririx.boost.imgcompress.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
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
import app.permission.util.ThreadUtils;
import app.permission.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImgCmpedActivity extends FCBaseActivity {
    public FragmentManager fragmentManager;
    public ImgCmpedFragment cmpedFragment;
    public ImageBrowseFragment browseFragment;
    public FragmentTransaction transaction;
    public int position;
    public boolean keyFrom;
    /**
     * Starts true. The delete receiver sets it false, and the runnable posted at the end of
     * deleteFiles sets it true again, even when the activity is already destroyed.
     */
    public boolean isDeleteDone = true;
    /**
     * Newest item first, with no two items sharing a URI; addItem keeps both rules.
     */
    public final List<MediaItem> mediaItems = new ArrayList<>();
    public FileDeleteView deleteView;
    /**
     * Reset to 0 and summed again on every deleteFiles call, while the GroupDataHolder lock is
     * held.
     */
    public long totalDeletedSize;
    public BroadcastReceiver deleteReceiver;
    /**
     * Null until isSameLanguage first runs, so the first check always reports a change.
     */
    public String lastLanguage;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation, when the bundle holds the isGesture value written in
        // onSaveInstanceState.
        if(savedInstanceState != null) {
            DeviceUtils.checkNavigationChange(ImgCmpedActivity.this, savedInstanceState, "ImgCmpedActivity");
        }
        checkSourceIntent();
        reportEvent("deepclean_image_show", 100160000292L);
        setContentView(R.layout.activity_image_picker);
        AppLogger.logDebug("ImgCmpedActivity", "ImagePickerActivity==onCreate");
        // Must run before the fragment is created below, because newInstance receives position and
        // keyFrom, and deleteFiles later reads position.
        readIntentExtras(getIntent());
        deleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent == null) {
                    return;
                }
                // key.data and key.size are parallel arrays. deleteFiles reads deletedSize[i] for
                // each path, so key.size must be present and at least as long as key.data. An
                // absent or empty path array ends here without changing isDeleteDone.
                final String[] mediaUris = intent.getStringArrayExtra("key.data");
                final long[] mediaSize = intent.getLongArrayExtra("key.size");
                if (mediaUris == null || mediaUris.length == 0) {
                    return;
                }
                // Set before the work is queued, so a back press right after the request is
                // already blocked.
                isDeleteDone = false;
                deleteView.showAndPlay();
                // Deletion goes through ThreadUtils.execute so file I/O stays out of onReceive;
                // deleteFiles posts its UI step back with runOnMainThread.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteFiles(mediaUris, mediaSize);
                        ArrayList<ExpandableItemInfo> listGroups = GroupDataHolder.getInstance().getGroups();
                        if (listGroups != null && listGroups.size() <= 0) {
                        }
                    }
                });
            }
        };
        // Registered for the activity's whole lifetime and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver, new IntentFilter("action.operation.file.delete"));
        fragmentManager = getSupportFragmentManager();
        ImgCmpedFragment fragment = ImgCmpedFragment.newInstance(this.position, this.keyFrom);
        cmpedFragment = fragment;
        // This becomes the first back-stack entry; when it is the only entry left, onBackPressed
        // finishes the activity instead of popping it.
        switchFragment(fragment);
        deleteView = findViewById(R.id.load_delete);
        deleteView.setListener(new DeleteListenerImpl());
    }

    public final void reportEvent(String eventID, long ipValue) {
    }

    public final void checkSourceIntent() {
        if (!getIntent().getBooleanExtra("isRemoteLauncherJump", false)) {
            String source = getIntent().getStringExtra("source");
            if (!TextUtils.equals(source, "source_junk") && !TextUtils.equals(source, "smart_clean")) {
                if (!TextUtils.isEmpty(source)) {
                    return;
                }
                if (getIntent().getBooleanExtra("fromShortCut", false)) {
                    return;
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("utm_source"))) {
                    return;
                }
                if (!TextUtils.isEmpty(IntentUtils.getSource(getIntent()))) {
                }
            }
        }
    }

    /**
     * Scans the list for an equal URI and inserts at the front only when none matches. For
     * example, with [b, a], addItem(c) gives [c, b, a], while addItem(a) leaves the list
     * unchanged. Stored URIs must not be null, because equals is called on them.
     * NavBarUtils.update runs first on every call.
     */
    public void addItem(String mediaUri, int position) {
        NavBarUtils.update(this);
        boolean isExist = false;
        Iterator<MediaItem> iterator = mediaItems.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            MediaItem item = iterator.next();
            if (item.mediaUri.equals(mediaUri)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            mediaItems.add(0, new MediaItem(mediaUri, position));
        }
    }

    public void switchFragment(Fragment fragmentNext) {
        transaction = fragmentManager.beginTransaction();
        // The tag is the fragment's canonical class name, so each fragment class has a single tag.
        // If a fragment with that tag already exists, the new one replaces it in the container;
        // otherwise the new one is added.
        String tag = fragmentNext.getClass().getCanonicalName();
        boolean isImgFolderFrag = fragmentNext instanceof ImageBrowseFragment;
        // Showing ImageBrowseFragment hides a visible cmpedFragment in the same transaction
        // instead of removing it.
        if (isImgFolderFrag) {
            Fragment fragment = cmpedFragment;
            if (fragment != null && fragment.isVisible()) {
                transaction.hide(cmpedFragment);
            }
        }
        if (fragmentManager.findFragmentByTag(tag) == null) {
            AppLogger.logDebug("ImgCmpedActivity", "tag::: null");
            transaction.add(R.id.fragment_container, fragmentNext, tag);
        } else {
            AppLogger.logDebug("ImgCmpedActivity", "tag:::not null " + tag);
            transaction.replace(R.id.fragment_container, fragmentNext, tag);
        }
        // Every switch is pushed on the back stack, which onBackPressed relies on.
        // commitAllowingStateLoss lets the commit go through after state has been saved, at the
        // cost of losing the change if the activity is then recreated.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void setContentFragment(Fragment fragment) {
        // The cast requires an ImageBrowseFragment; any other fragment type throws here before the
        // switch.
        browseFragment = (ImageBrowseFragment) fragment;
        switchFragment(fragment);
    }

    public final void readIntentExtras(Intent intent) {
        // Defaults to -1 when the extra is absent, and deleteFiles then treats the group's item
        // list as null.
        this.position = intent.getIntExtra("position", -1);
        this.keyFrom = intent.getBooleanExtra("key_from", false);
    }

    /**
     * Holds the GroupDataHolder singleton's lock while deleting, so the total is not reset by a
     * concurrent call. The freed size counts files that were deleted or already missing, not files
     * whose delete failed, and skips null or empty paths. For example, a deleted with size 100, b
     * missing with 50 and c failing with 30 give 150. If the activity is destroyed mid-loop, the
     * loop stops but the total reached so far is still broadcast.
     */
    public final void deleteFiles(String[] deletedPaths, long[] deletedSize) {
        long freedSize;
        synchronized (GroupDataHolder.getInstance()) {
            this.totalDeletedSize = 0;
            ArrayList<ExpandableItemInfo> groups = GroupDataHolder.getInstance().getGroups();
            // A negative position, or one at or past the end of the groups, gives a null item
            // list.
            ArrayList<?> arrayList = (groups == null || this.position < 0 || this.position >= groups.size()) ? null : groups.get(this.position).getItems();
            int i = 0;
            while (i < deletedPaths.length) {
                if (isDestroyed()) {
                    AppLogger.logWarning("ImgCmpedActivity", "Activity destroyed, abort delete file ");
                    break;
                }
                String uri = deletedPaths[i];
                long size = deletedSize[i];
                if (!TextUtils.isEmpty(uri)) {
                    File file = new File(uri);
                    if (!file.exists()) {
                        AppLogger.logVerbose("ImgCmpedActivity", "asyncDeleteFile delete file is not exists!");
                        this.totalDeletedSize += size;
                    } else {
                        AppLogger.logVerbose("ImgCmpedActivity", "asyncDeleteFile delete file is  exists!");
                        if (file.delete()) {
                            this.totalDeletedSize += size;
                        } else {
                            AppLogger.logWarning("ImgCmpedActivity", "asyncDeleteFile delete file fail! uri=" + uri);
                        }
                    }
                    AppLogger.logVerbose("ImgCmpedActivity", "asyncDeleteFile asyn========!");
                    if (arrayList == null) {
                        AppLogger.logDebug("ImgCmpedActivity", "itemInfos is null");
                    } else {
                        arrayList.iterator();
                    }
                }
                i++;
            }
            // Copied while the lock is held, so the broadcast carries this call's total even if
            // another call resets the field afterwards.
            freedSize = this.totalDeletedSize;
        }
        Intent localBroadcast = new Intent("action.operation.pic.delete");
        localBroadcast.putExtra("deleted_size", freedSize);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localBroadcast);
        // The animation is finished only on a live activity, but isDeleteDone is reset either way,
        // so back presses are not blocked for good.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    deleteView.startFinish();
                }
                isDeleteDone = true;
            }
        });
        // After the broadcast, the media scanner is told about each non-empty path, whether or not
        // its delete succeeded; the loop stops once the activity is destroyed.
        for (String path : deletedPaths) {
            if (isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(path)) {
                FileUtil.notifyMediaScanner(ImgCmpedActivity.this, new File(path));
            }
        }
    }

    /**
     * Compared by mediaUri in addItem.
     */
    public static class MediaItem {
        public final String mediaUri;

        public MediaItem(String mediaUri, int arrayIndex) {
            this.mediaUri = mediaUri;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as the text "true" or "false" and handed back to checkNavigationChange in
        // onCreate when the activity is recreated.
        outState.putString("isGesture", String.valueOf(DeviceUtils.isGestureNavigation(ImgCmpedActivity.this)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment the support manager holds, after the activity's
        // own handling.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebug("ImgCmpedActivity", "ImagePickerActivity==onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logDebug("ImgCmpedActivity", "ImagePickerActivity==onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug("ImgCmpedActivity", "ImagePickerActivity==onDestory");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
    }

    @Override
    public void onBackPressed() {
        AppLogger.logDebug("ImgCmpedActivity", "ImagePickerActivity==onBackPressed");
        // The cache is cleared on every back press, even when the press is refused because a
        // delete is still running.
        ImageBeanCache.getInstance().clear();
        if (isDeleteDone) {
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            // More than one entry means a screen sits above the first fragment, so it is popped.
            // With one entry or none, the activity finishes instead of leaving an empty container.
            if (backStackEntryCount > 1) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
        } else {
            ToastUtils.showToastRes(ImgCmpedActivity.this, R.string.wp_dialog_deleting);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isSameLanguage records the new language as it checks, so each language change triggers
        // exactly one refresh.
        if (!isSameLanguage()) {
            AppLogger.logDebug("ImgCmpedActivity", "istheSameLanguage is change");
            ImgCmpedFragment imgCmpedFragment = cmpedFragment;
            if (imgCmpedFragment != null) {
                imgCmpedFragment.refreshTitle();
            }
            // browseFragment is set only by setContentFragment; until then, only the title refresh
            // happens.
            ImageBrowseFragment imageBrowseFragment = browseFragment;
            if (imageBrowseFragment == null) {
                return;
            }
            imageBrowseFragment.scrollToCurrent();
        }
    }

    public final boolean isSameLanguage() {
        // For example, with lastLanguage "en" and current language "fr", it stores "fr" and
        // returns false; the next call with "fr" returns true.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.equals(this.lastLanguage, language)) {
            return true;
        }
        this.lastLanguage = language;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to every fragment the support manager holds.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public class DeleteListenerImpl implements FileDeleteView.OnDeleteFinishListener {

        @Override
        public void onDeleteFinish() {

        }
    }
}
