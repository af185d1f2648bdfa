package app.lock.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.lock.db.BreakInReportDao;
import app.lock.db.LockDatabaseHelper;

/** Break-in alerts: wrong entries from the chosen count on take an intruder photo, which is stored, shown after unlock and cleared. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotoCaptureTest {
    private IntruderPhotoCapture capture;

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void setUp() {
        // Both are process-wide singletons; each test has its own app data folder.
        IntruderPhotoCapture.instance = null;
        LockDatabaseHelper.instance = null;
        capture = IntruderPhotoCapture.getInstance(RuntimeEnvironment.getApplication());
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera.open(0).release();
    }

    @Test
    public void wrongEntriesFromTheThresholdOnTakeAPhotoThatIsStoredShownAndCleared() throws Exception {
        capture.setSettings(new IntruderPhotoCapture.CaptureSettings(true, 2));
        capture.onWrongPassword("com.whatsapp", 2, "1234");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The second wrong entry opens the front camera, whose picture is saved on a worker thread.
        capture.onWrongPassword("com.whatsapp", 2, "1235");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        for (int i = 0; i < 100 && capture.getReportCount() == 0; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        List<BreakInReportDao.BreakInReport> reports = capture.getReports(10);
        assertEquals(1, reports.size());
        BreakInReportDao.BreakInReport report = reports.get(0);
        assertEquals("com.whatsapp", report.packageName);
        assertEquals("1235", report.wrongAttemptCode);
        assertEquals(2, report.lockingType);
        File photo = new File(report.photoPath);
        assertTrue(photo.length() > 0);

        AtomicBoolean shown = new AtomicBoolean();
        assertTrue(capture.notifyIfReported("com.whatsapp", () -> shown.set(true)));
        assertTrue(shown.get());

        capture.deleteAllReports();
        assertEquals(0, capture.getReportCount());
        assertFalse(photo.exists());
    }

    @Test
    public void alertsOffTakeNoPhotoAndEntryCountsMapToTheirLabels() {
        capture.setSettings(new IntruderPhotoCapture.CaptureSettings(false, 1));
        capture.onWrongPassword("com.whatsapp", 1, "0124");
        capture.onWrongPassword("com.whatsapp", 1, "0125");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(capture.notifyIfReported("com.whatsapp", () -> { }));

        String[] labels = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.superstorm.cleanmaster.R.array.wrong_password_entries_count);
        assertEquals(labels[3], capture.getWrongPasswordMessage(5));
        assertEquals(5, capture.getAttemptThreshold(capture.indexOfAttemptThreshold(5)));
        // A count the list does not offer falls back to the first row.
        assertEquals(labels[0], capture.getWrongPasswordMessage(4));
    }
}
