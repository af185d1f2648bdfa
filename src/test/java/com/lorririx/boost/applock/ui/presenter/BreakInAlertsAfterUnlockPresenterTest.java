package com.lorririx.boost.applock.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import app.applock.model.AppEntry;
import app.applock.ui.adapter.BreakInAlertDetailAdapter;
import app.applock.ui.contract.DisguiseView;
import app.lock.apps.IntruderPhotoCapture;
import app.lock.db.BreakInReportDao;
import app.lock.db.LockDatabaseHelper;

/** After an unlock, the new break-in photos are listed with the app's name; leaving the screen marks them seen. */
@RunWith(RobolectricTestRunner.class)
public class BreakInAlertsAfterUnlockPresenterTest {
    private final List<BreakInAlertDetailAdapter.DetailSection> shown = new ArrayList<>();

    /** Starts the presenter on a view that records each section it is shown. */
    private BreakInAlertsAfterUnlockPresenter start(Context context) {
        BreakInAlertsAfterUnlockPresenter presenter = new BreakInAlertsAfterUnlockPresenter();
        presenter.takeView(new DisguiseView() {
            @Override
            public void showDisguiseOption(BreakInAlertDetailAdapter.DetailSection section) {
                shown.add(section);
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
        presenter.onStart();
        return presenter;
    }

    @Test
    public void newPhotosAreListedWithTheAppNameAndMarkedSeenOnStop() throws Exception {
        IntruderPhotoCapture.instance = null;
        LockDatabaseHelper.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        info.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(context.getPackageManager()).installPackage(info);
        BreakInReportDao.BreakInReport report = new BreakInReportDao.BreakInReport();
        report.photoPath = "/photos/PS_1";
        report.timestamp = 1000L;
        report.lockingType = 2;
        report.wrongAttemptCode = "1234";
        report.packageName = "com.whatsapp";
        new BreakInReportDao(context).insert(report);

        BreakInAlertsAfterUnlockPresenter presenter = start(context);
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, shown.size());
        assertFalse(shown.get(0).hasMore);
        AppEntry entry = shown.get(0).alerts.get(0);
        assertEquals("WhatsApp", entry.label);
        assertEquals("com.whatsapp", entry.packageName);
        assertEquals("/photos/PS_1", entry.path);

        presenter.onStop();
        IntruderPhotoCapture capture = IntruderPhotoCapture.getInstance(context);
        for (int i = 0; i < 100 && capture.getReportCount() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, capture.getReportCount());
    }

    @Test
    public void noReportsStoredShowsNothingAndRaisesNoError() throws Exception {
        IntruderPhotoCapture.instance = null;
        LockDatabaseHelper.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            start(context);
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(errors.isEmpty());
            assertTrue(shown.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
