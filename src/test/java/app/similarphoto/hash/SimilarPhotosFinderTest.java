package app.similarphoto.hash;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;
import app.storage.FakeMediaStore;

/** Similar photos: shots of the same scene taken seconds apart form one group, nothing else does. */
@RunWith(RobolectricTestRunner.class)
public class SimilarPhotosFinderTest {

    @Test
    public void groupsNearIdenticalShotsTakenTogether() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore media = FakeMediaStore.install();
        File first = media.addPhoto("a.jpg", 0, 256, "2024:05:01 10:00:00");
        File second = media.addPhoto("b.jpg", 6, 256, "2024:05:01 10:00:01");
        // Same first rows, inverted below: judged on the whole picture it is another scene.
        media.addPhoto("c.jpg", 0, 8, "2024:05:01 10:00:02");
        // The same scene an hour later has no neighbour in time.
        media.addPhoto("d.jpg", 0, 256, "2024:05:01 11:00:00");

        SimilarPhotosFinder.Result result = new SimilarPhotosFinder(context, new QuietListener()).findSimilar();

        assertEquals(1, result.groups.size());
        Set<String> grouped = new HashSet<>();
        for (Photo photo : result.groups.get(0).getPhotos()) {
            grouped.add(photo.file.getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg")), grouped);
        assertEquals(first.length() + second.length(), result.totalSize);
    }

    /** Never cancelled; ignores progress. */
    private static class QuietListener implements SimilarPhotosFinder.Listener {
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onScanFinished() {
        }

        @Override
        public void onProgress(int total, int completed) {
        }

        @Override
        public void onGroupsUpdated(List<PhotoGroup> groups) {
        }
    }
}
