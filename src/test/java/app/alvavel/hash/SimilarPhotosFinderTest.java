package app.alvavel.hash;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;
import app.storage.FakeMediaStore;

/** Similar photos: shots of the same scene taken seconds apart form one group, nothing else does. */
@RunWith(RobolectricTestRunner.class)
public class SimilarPhotosFinderTest {

    /** A 256x256 checkerboard; brighter adds to every pixel, invertBelow inverts the rows from there down. */
    private static File photo(FakeMediaStore media, String name, int brighter, int invertBelow, String takenAt) throws Exception {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                int gray = ((x / 32 + y / 32) % 2) * 200 + 20 + brighter;
                if (y >= invertBelow) {
                    gray = 255 - gray;
                }
                image.setRGB(x, y, gray << 16 | gray << 8 | gray);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(image, "jpg", file);
        ExifInterface exif = new ExifInterface(file);
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, takenAt);
        exif.saveAttributes();
        media.add(file, "image/jpeg", 256, 256);
        return file;
    }

    @Before
    public void setUp() {
    }

    @Test
    public void groupsNearIdenticalShotsTakenTogether() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore media = FakeMediaStore.install();
        File first = photo(media, "a.jpg", 0, 256, "2024:05:01 10:00:00");
        File second = photo(media, "b.jpg", 6, 256, "2024:05:01 10:00:01");
        // Same first rows, inverted below: judged on the whole picture it is another scene.
        photo(media, "c.jpg", 0, 8, "2024:05:01 10:00:02");
        // The same scene an hour later has no neighbour in time.
        photo(media, "d.jpg", 0, 256, "2024:05:01 11:00:00");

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
