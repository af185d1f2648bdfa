package app.virusscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lorririx.boost.common.avengine.model.ScanResult;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.antivirus.store.VirusScanner;
import app.model.SizedItem;
import app.scan.cloud.CloudScanClient;
import app.scan.cloud.CloudScanProxy;
import app.scan.db.ScanDatabase;
import app.scan.engine.ScanListener;

/** Scans installed apps on the device: an APK whose digest is on the signature list is a threat. */
@RunWith(RobolectricTestRunner.class)
public class VirusScanManagerTest {
    // The standard EICAR anti-virus test file, split so that this source file is not itself flagged.
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private Context context;

    @Before
    public void setUp() {
        // Process-wide singletons; each test has its own app data folder.
        VirusScanManager.instance = null;
        ScanEngine.instance = null;
        ScanDatabase.instance = null;
        CloudScanProxy.instance = null;
        CloudScanClient.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    private void install(String packageName, String apkContent) throws Exception {
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkContent.getBytes(StandardCharsets.US_ASCII));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppWithKnownBadApkIsReportedAsThreatAndCleanAppIsNot() throws Exception {
        install("com.example.infected", EICAR);
        install("com.example.clean", "an ordinary app");
        Listener listener = new Listener();
        // The realtime listener scans a new install on the dispatcher's background thread.
        ScanResult[] found = new ScanResult[1];
        Thread dispatcher = new Thread(() -> found[0] = VirusScanManager.getInstance(context).scanPackage(listener, "com.example.infected"));
        dispatcher.start();
        dispatcher.join();

        ScanResult threat = found[0];
        assertEquals("com.example.infected", threat.getTitle());
        assertTrue(threat.isThreat());
        assertTrue(VirusScanManager.isOverThreshold(threat.getRiskLevel()));
        assertEquals("EICAR-Test-File", threat.getVirusName());
        // The engine hands its verdict to the listener too, ending the scan at 100.
        assertEquals(100, listener.lastProgress);
        assertTrue(listener.threats.contains("com.example.infected"));

        VirusScanManager manager = VirusScanManager.getInstance(context);
        assertNull(manager.scanPackage(listener, "com.example.clean"));
        assertEquals(1, listener.threats.size());
        assertNull(manager.scanPackage(listener, "com.example.not.installed"));
    }

    @Test
    public void fullScanThatFindsAVirusDoesNotAdviseThatThereAreNone() throws Exception {
        install("com.example.infected", EICAR);
        VirusScanner scanner = new VirusScanner(context);
        // The scan screen listens; every callback returns nothing.
        scanner.setListener((VirusScanner.ScanListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VirusScanner.ScanListener.class}, (proxy, method, args) -> null));
        Thread scan = new Thread(scanner::startScan);
        scan.start();
        scan.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, scanner.summary.getCacheCount());
        for (SizedItem advice : scanner.adviceItems) {
            assertNotEquals(context.getString(R.string.text_no_viruses_detected), advice.name);
        }
    }

    private static class Listener implements ScanListener {
        final List<String> threats = new ArrayList<>();
        int lastProgress = -1;

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onProgress(int fileCount, int totalCount, int alreadyScanned) {
        }

        @Override
        public void onResult(ScanResult result, int progress) {
            lastProgress = progress;
            if (result != null && result.isThreat()) {
                threats.add(result.getTitle());
            }
        }
    }
}
