package com.lorririx.boost.similarphoto.ui.activity;

import static app.core.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.similarphoto.hash.RecycledPhotoManager;
import app.similar.photo.ui.RecycledPhotoAdapter;
import app.recyclebin.db.RecycleBinDatabase;

import static org.robolectric.Shadows.shadowOf;

/** The recycle bin screen lists what the similar-photo cleaner moved into the bin and restores it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRecycleBinActivityTest {

    @Before
    public void setUp() {
        RecycleBinDatabase.instance = null;
    }

    @Test
    public void listsTheRecycledPhotoAndRestoresItOnceItsBoxIsTicked() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "p.jpg");
        assertTrue(photo.createNewFile());
        assertTrue(new RecycledPhotoManager(RuntimeEnvironment.getApplication()).recyclePhoto(photo.getAbsolutePath()));

        ActivityController<PhotoRecycleBinActivity> controller = Robolectric.buildActivity(PhotoRecycleBinActivity.class).setup();
        PhotoRecycleBinActivity activity = controller.get();
        waitFor(() -> activity.photoAdapter != null);

        assertEquals(1, activity.photoAdapter.getGroups().size());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertFalse(activity.restoreButton.isEnabled());

        RecycledPhotoAdapter.ChildViewHolder child =
                (RecycledPhotoAdapter.ChildViewHolder) activity.photoList.findViewHolderForAdapterPosition(1);
        child.checkBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.checkBox.isChecked());
        assertTrue(activity.restoreButton.isEnabled());
        activity.restoreButton.performClick();

        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(photo.exists());
    }
}
