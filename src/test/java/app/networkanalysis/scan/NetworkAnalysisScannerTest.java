package app.networkanalysis.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.appdata.AppNameStore;
import app.boost.BoostTestSupport;
import app.core.ThLogger;
import app.data.DataManager;
import app.db.PackageNameDao;
import app.networkanalysis.model.AppNetworkStats;
import app.networkanalysis.model.NetworkAnalysisResult;

/** Network analysis: each app's traffic, summed over mobile and Wi-Fi, per second of a scan. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAnalysisScannerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /** Per uid and network (MATCH_MOBILE or MATCH_WIFI): {rx bytes, tx bytes} so far. */
    private final Map<String, long[]> traffic = new HashMap<>();
    private NetworkAnalysisResult scanned;
    private Set<AppNetworkStats> toStop;

    @Before
    public void setUp() {
        BoostTestSupport.register();
        ThLogger.registerTag(TrafficMonitor.class,
                "290A1B1330151D26010E0826141F142C000A2B15190B030A16");
        ThLogger.registerTag(WhiteListManager.class,
                "341A08033A140229001B372B0806240001102D081A0B0A1D");
        ThLogger.registerTag(AppNameStore.class, "370E0C0F3E00133300210532023508011B16300B1A021D");
        ThLogger.registerTag(PackageNameDao.class, "370E0C0F3E001333002105320222060D03011B0619");
        TrafficMonitor.instance = null;
        DataManager.instance = null;
        WhiteListManager.instance = null;
        for (String packageName : Arrays.asList("com.example.video", "com.whatsapp")) {
            BoostTestSupport.install(packageName, 0);
            BoostTestSupport.run(packageName);
        }
    }

    private int uid(String packageName) throws Exception {
        return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
    }

    private void count(String packageName, int network, long rx, long tx) throws Exception {
        traffic.put(uid(packageName) + "/" + network, new long[]{rx, tx});
    }

    /** The system's traffic counters, answering from the map above. */
    private NetworkStatsManager statsManager() {
        Object session = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INetworkStatsSession.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getSummaryForAllUid")) {
                        return null;
                    }
                    int network = ((NetworkTemplate) args[0]).getMatchRule();
                    NetworkStats stats = new NetworkStats(0, traffic.size());
                    for (Map.Entry<String, long[]> entry : traffic.entrySet()) {
                        String[] key = entry.getKey().split("/");
                        if (Integer.parseInt(key[1]) == network) {
                            stats = stats.insertEntry(null, Integer.parseInt(key[0]), 0, 0,
                                    entry.getValue()[0], 1, entry.getValue()[1], 1, 0);
                        }
                    }
                    return stats;
                });
        Object service = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INetworkStatsService.class}, (proxy, method, args) ->
                        method.getName().equals("openSessionForUsageStats")
                                ? session : defaultOf(method));
        return new NetworkStatsManager(context, (INetworkStatsService) service);
    }

    private static Object defaultOf(Method method) {
        Class<?> type = method.getReturnType();
        return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L
                : type == int.class ? (Object) 0 : null;
    }

    @Test
    public void eachAppsTrafficIsSummedOverMobileAndWifiPerSecond() throws Exception {
        TrafficMonitor.getInstance(context).networkStatsManager = statsManager();
        count("com.example.video", NetworkTemplate.MATCH_MOBILE, 1000, 100);
        count("com.example.video", NetworkTemplate.MATCH_WIFI, 3000, 300);
        NetworkAnalysisResult start = DataManager.getInstance(context).getConfig();
        // Two seconds later: the video app received 5000 and sent 1200 bytes more, the chat app
        // received 400 and sent 200.
        count("com.example.video", NetworkTemplate.MATCH_MOBILE, 2000, 500);
        count("com.example.video", NetworkTemplate.MATCH_WIFI, 7000, 1100);
        count("com.whatsapp", NetworkTemplate.MATCH_WIFI, 400, 200);

        CountDownLatch done = new CountDownLatch(1);
        NetworkAnalysisScanner scanner = new NetworkAnalysisScanner(context);
        scanner.setListener((result, apps) -> {
            scanned = result;
            toStop = apps;
            done.countDown();
        });
        scanner.startScan(start);
        try {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } finally {
            scanner.cancelScan();
        }

        List<AppNetworkStats> apps = scanned.getApps();
        AppNetworkStats video = apps.get(0);
        AppNetworkStats chat = apps.get(1);
        assertEquals("com.example.video", video.getPackageName());
        assertEquals(2500, video.getMobileDownload());
        assertEquals(600, video.getMobileUpload());
        // The chat app is on the network white list: listed last and not offered for stopping.
        assertEquals("com.whatsapp", chat.getPackageName());
        assertEquals(200, chat.getMobileDownload());
        assertEquals(100, chat.getMobileUpload());
        assertEquals(Collections.singleton(video), toStop);
        // The speeds shown on the screen: the apps' upload and download per second, summed.
        assertEquals(700, scanned.getWifiBytes());
        assertEquals(2700, scanned.getMobileBytes());
    }
}
