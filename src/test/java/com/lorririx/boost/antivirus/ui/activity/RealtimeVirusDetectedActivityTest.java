package com.lorririx.boost.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.common.receiver.PackageEventReceiver;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.core.AppContext;
import app.scan.dispatch.ScanListenerManager;

/** An installed app carrying a known-bad APK: the scan screen finds it, and its install raises the realtime alert. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeVirusDetectedActivityTest {
    // The EICAR test file, split so that this source file is not itself flagged.
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private static Application installInfectedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File apk = new File(app.getCacheDir(), "bad.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.infected";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Infected App";
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return app;
    }

    @Test
    public void scanFromTheAntivirusNotificationFindsTheInfectedApp() throws Exception {
        Application app = installInfectedApp();
        AntivirusMainActivity activity = Robolectric.buildActivity(AntivirusMainActivity.class,
                new Intent(app, AntivirusMainActivity.class).putExtra("from_notification", true)).setup().get();
        TextView state = activity.findViewById(R.id.tv_threat_state);
        String danger = app.getString(R.string.text_threat_danger);
        for (int i = 0; i < 400 && !danger.contentEquals(state.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(danger, state.getText().toString());

        // The threat's row is titled with the app's name.
        RecyclerView threats = activity.findViewById(R.id.rv_threats);
        threats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        threats.layout(0, 0, 1080, 1920);
        TextView title = null;
        for (int i = 0; i < threats.getChildCount() && title == null; i++) {
            if (threats.getChildAt(i).findViewById(R.id.tv_sub_details) != null) {
                title = threats.getChildAt(i).findViewById(R.id.tv_title);
            }
        }
        assertNotNull(title);
        assertEquals("Infected App", title.getText().toString());
    }

    @Test
    public void installOfAnInfectedAppOpensTheAlert() throws Exception {
        Application app = installInfectedApp();
        // As MainApplication joins them: the listeners, then the package receiver.
        ScanListenerManager.instance = null;
        ScanListenerManager.getInstance().registerListeners();
        new PackageEventReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.infected")));

        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        RealtimeVirusDetectedActivity activity = Robolectric.buildActivity(RealtimeVirusDetectedActivity.class, started).setup().get();
        assertEquals("com.example.infected", ((TextView) activity.findViewById(R.id.tv_package_name)).getText().toString());
        assertEquals(app.getString(R.string.uninstall), ((TextView) activity.findViewById(R.id.btn_uninstall)).getText().toString());
    }
}
