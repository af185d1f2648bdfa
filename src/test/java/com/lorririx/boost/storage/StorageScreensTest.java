package com.lorririx.boost.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoMainActivity;
import com.lorririx.boost.common.ui.activity.SuggestUpgradePremiumActivity;
import com.lorririx.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.AppContext;
import app.foreground.FormatUtils;
import app.similar.photo.model.Photo;
import app.similar.photo.ui.SimilarPhotoAdapter;
import app.storage.FakeMediaStore;

/** The storage screens list what their scans find; similar photos and big files delete the selection, duplicates gate delete; the similar photos list drops a cleared header. */
@RunWith(RobolectricTestRunner.class)
public class StorageScreensTest {
    private Application app;
    private FakeMediaStore media;

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static void confirm(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        media = FakeMediaStore.install();
    }

    @Test
    public void similarPhotosScreenGroupsNearIdenticalShotsAndCleansAllButTheBest() throws Exception {
        File first = media.addPhoto("a.jpg", 0, 256, "2024:05:01 10:00:00");
        File second = media.addPhoto("b.jpg", 6, 256, "2024:05:01 10:00:01");

        SimilarPhotoMainActivity activity = Robolectric.buildActivity(SimilarPhotoMainActivity.class).setup().get();
        waitFor(() -> activity.buttonBar.getVisibility() == View.VISIBLE);
        assertTrue(activity.keepBestCheckBox.isChecked());
        assertEquals(1, activity.photoAdapter.getAllSelection().size());
        Photo selected = activity.photoAdapter.getAllSelection().iterator().next();
        assertEquals(app.getString(R.string.btn_clean_similar_photos, 1, FormatUtils.formatSize(selected.size)),
                activity.cleanButton.getText().toString());

        activity.cleanButton.performClick();
        confirm(activity, "ConfirmCleanPhotosDialogFragment");
        waitFor(() -> !selected.file.exists());
        assertTrue(first.exists() != second.exists());
    }

    @Test
    public void clearingTheSimilarPhotosHeaderRemovesItsRow() {
        SimilarPhotoAdapter adapter = new SimilarPhotoAdapter(Robolectric.buildActivity(Activity.class).get());
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("removed " + positionStart);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                events.add("changed " + positionStart);
            }
        });
        adapter.setHeader(null);
        assertEquals(Collections.singletonList("removed 0"), events);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void bigFilesScreenListsFilesOverTheLimitAndDeletesTheSelected() throws Exception {
        File movie = new File(Environment.getExternalStorageDirectory(), "Movies/movie.mp4");
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        movie.getParentFile().mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(movie, "rw"); RandomAccessFile small = new RandomAccessFile(notes, "rw")) {
            big.setLength(12L << 20);
            small.setLength(9L << 20);
        }

        ScanBigFilesActivity activity = Robolectric.buildActivity(ScanBigFilesActivity.class).setup().get();
        waitFor(() -> activity.fileAdapter.getItemCount() > 0);
        assertEquals(1, activity.fileAdapter.getItemCount());
        FileInfo listed = activity.fileAdapter.shownFiles.get(0);
        assertEquals("movie.mp4", listed.getName());

        // A long press on an unselected file asks first; confirming selects it.
        activity.fileAdapter.onItemLongClicked(0);
        confirm(activity, "CheckFileDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.fileAdapter.selectedFiles.contains(listed));
        assertEquals(app.getString(R.string.text_btn_delete_size, FormatUtils.formatSize(12L << 20)), activity.deleteButton.getText().toString());
        activity.deleteButton.performClick();
        confirm(activity, "ConfirmDeleteDialogFragment");
        waitFor(() -> !movie.exists());
        assertTrue(notes.exists());
    }

    @Test
    public void duplicateFilesScreenListsCopiesAndSendsUnpaidDeleteToTheUpgrade() throws Exception {
        File original = media.addText("Documents/report.txt", "quarterly report");
        File copy = media.addText("Download/report (1).txt", "quarterly report");
        media.addText("notes.txt", "a note");

        DuplicateFilesMainActivity activity = Robolectric.buildActivity(DuplicateFilesMainActivity.class).setup().get();
        waitFor(() -> activity.deleteButton.isEnabled());
        assertEquals(1, activity.adapter.getAllSelectedFiles().size());
        assertEquals(app.getString(R.string.text_btn_delete_size, FormatUtils.formatSize(original.length())),
                activity.deleteButton.getText().toString());

        activity.deleteButton.performClick();
        assertEquals(SuggestUpgradePremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(original.exists() && copy.exists());
    }
}
