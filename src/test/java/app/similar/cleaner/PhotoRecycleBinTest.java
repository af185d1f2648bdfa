package app.similar.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.similarphoto.hash.RecycledPhotoManager;
import app.boost.config.RecycleBinPaths;
import app.recyclebin.db.RecycleBinDao;
import app.recyclebin.db.RecycleBinDatabase;
import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;
import app.similar.photo.model.RecycledPhoto;
import com.lorririx.boost.similarphoto.model.RecycledPhotoGroup;
import com.lorririx.boost.similarphoto.service.CleanPhotoRecycleBinJobIntentService;

/** Photo recycle bin: cleaning moves the chosen photos in; delete and the daily job empty it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRecycleBinTest {
    private Context context;
    private RecycledPhotoManager manager;

    @Before
    public void setUp() {
        // The helper is a process-wide singleton; each test has its own app data folder.
        RecycleBinDatabase.instance = null;
        context = RuntimeEnvironment.getApplication();
        manager = new RecycledPhotoManager(context);
    }

    private static File photo(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    private RecycledPhoto onlyRecycled() {
        List<RecycledPhotoGroup> groups = manager.getRecycledPhotoGroups();
        assertEquals(1, groups.size());
        assertEquals(7, groups.get(0).photoCount);
        assertEquals(1, groups.get(0).getItems().size());
        return (RecycledPhoto) groups.get(0).getItems().get(0);
    }

    @Test
    public void cleanMovesTheSelectedPhotoToTheBin() throws Exception {
        File kept = photo("kept.jpg");
        File chosen = photo("chosen.jpg");
        PhotoGroup group = new PhotoGroup("burst");
        Photo keptPhoto = new Photo(kept);
        Photo chosenPhoto = new Photo(chosen);
        group.addPhoto(keptPhoto);
        group.addPhoto(chosenPhoto);

        SimilarCleanTask clean = new SimilarCleanTask(context, Collections.singletonList(group), Collections.singleton(chosenPhoto));
        clean.runTask();

        assertEquals(1, clean.deletedCount);
        assertTrue(kept.exists());
        assertFalse(chosen.exists());
        // A group left with one photo is no longer a group of similar photos.
        assertTrue(clean.remainingGroups.isEmpty());
        RecycledPhoto recycled = onlyRecycled();
        assertEquals(chosen.getAbsolutePath(), recycled.sourcePath);
        assertTrue(RecycleBinPaths.getSimilarPhotoFile(context, recycled.uuid).exists());
    }

    @Test
    public void deleteRemovesTheRecycledPhotoForGood() throws Exception {
        File chosen = photo("gone.jpg");
        assertTrue(manager.recyclePhoto(chosen.getAbsolutePath()));
        RecycledPhoto recycled = onlyRecycled();

        BatchDeleteTask delete = new BatchDeleteTask(context, new HashSet<>(Collections.singleton(recycled)));
        delete.runTask();

        assertEquals(1, delete.deletedCount);
        assertFalse(chosen.exists());
        assertFalse(RecycleBinPaths.getSimilarPhotoFile(context, recycled.uuid).exists());
        assertTrue(manager.getRecycledPhotoGroups().isEmpty());
    }

    @Test
    public void dailyJobEmptiesPhotosOlderThanAWeek() throws Exception {
        assertTrue(manager.recyclePhoto(photo("recent.jpg").getAbsolutePath()));
        RecycledPhoto old = new RecycledPhoto();
        old.sourcePath = new File(Environment.getExternalStorageDirectory(), "old.jpg").getAbsolutePath();
        old.uuid = "old-uuid";
        old.deletedTime = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        File oldInBin = RecycleBinPaths.getSimilarPhotoFile(context, old.uuid);
        assertTrue(oldInBin.createNewFile());
        new RecycleBinDao(context).insertPhoto(old);

        CleanPhotoRecycleBinJobIntentService service = Robolectric.setupService(CleanPhotoRecycleBinJobIntentService.class);
        service.onHandleWork(new Intent());

        assertFalse(oldInBin.exists());
        assertTrue(manager.getRecycledPhotos().isEmpty());
        assertEquals("recent.jpg", new File(onlyRecycled().sourcePath).getName());
    }
}
