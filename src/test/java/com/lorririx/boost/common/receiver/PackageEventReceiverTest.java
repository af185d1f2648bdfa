package com.lorririx.boost.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.lorririx.boost.junkclean.model.ResidualFilesInfo;
import com.lorririx.boost.junkclean.ui.activity.DeleteResidualFilesDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;
import app.eventbus.ClassNameRegistry;
import app.scan.dispatch.ScanListenerManager;

/** Package dispatch: an uninstall broadcast reaches the listeners, and the junk one offers the residual files. */
@RunWith(RobolectricTestRunner.class)
public class PackageEventReceiverTest {

    @Test
    public void uninstallOpensTheResidualFilesDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As MainApplication does when it starts.
        ClassNameRegistry.registerAll();
        AppContext.init(app);
        ScanListenerManager.instance = null;
        ScanListenerManager.getInstance().registerListeners();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        app.registerReceiver(new PackageEventReceiver(), filter);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.removed.app", null)));

        Intent dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(dialog);
        assertEquals(DeleteResidualFilesDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertNotNull((ResidualFilesInfo) dialog.getParcelableExtra("residual_files_info"));
    }
}
