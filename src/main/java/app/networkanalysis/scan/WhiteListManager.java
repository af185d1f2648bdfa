/*
 * Builds a white list of apps from a raw JSON resource, an object whose "apps" array holds package
 * names. Each package becomes an AppNetworkStats whose uid comes from TrafficMonitor. A non-empty
 * list is kept in the singleton and returned on later calls. When reading fails or yields nothing,
 * a freshly built default list is returned and is not stored, so the next call reads the resource
 * again.
 */
package app.networkanalysis.scan;

import android.annotation.SuppressLint;
import android.content.Context;

import com.superstorm.cleanmaster.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.networkanalysis.model.AppNetworkStats;
import app.core.ThLogger;
import app.foreground.IoUtils;
import app.common.util.CommonUtils;

/**
 * Manages the white list of apps for network analysis
 */
public class WhiteListManager {

    /**
     * The singleton keeps only the application context, taken in the constructor, so it does not
     * hold on to the caller's Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static WhiteListManager instance;

    public static final ThLogger LOG = ThLogger.forClass(WhiteListManager.class);

    public Context appContext;

    public List<AppNetworkStats> whiteList;

    public WhiteListManager(Context context) {
        whiteList = new ArrayList<>();
        appContext = context.getApplicationContext();
    }

    public static WhiteListManager getInstance(Context context) {
        if (null == instance) {
            synchronized (WhiteListManager.class) {
                if (null == instance) {
                    instance = new WhiteListManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Loads the white list from the raw resource, falling back to a default list
     */
    public List<AppNetworkStats> getWhiteList() {
        // A populated list counts as loaded and is returned without rereading the resource.
        if (!CommonUtils.isEmpty(whiteList)) {
            return whiteList;
        }
        BufferedReader br = null;
        try {
            InputStream whiteListIn = appContext.getResources().openRawResource(
                    R.raw.network_analysis_white_list);
            br = new BufferedReader(new InputStreamReader(whiteListIn));
            StringBuilder result = new StringBuilder();
            String line = null;
            // The lines are joined with newlines and then parsed as a single JSON object.
            while ((line = br.readLine()) != null) {
                result.append(line).append("\n");
            }
            JSONObject appListJson = new JSONObject(result.toString());
            JSONArray appArray = appListJson.getJSONArray("apps");
            int length = appArray.length();
            for (int i = 0; i < length; i++) {
                String pkgName = appArray.getString(i);
                // Names that CommonUtils.isTextEmpty rejects are skipped, and only the remaining
                // ones get a uid lookup.
                if (!CommonUtils.isTextEmpty(pkgName)) {
                    AppNetworkStats appNetworkStats = new AppNetworkStats(pkgName);
                    int uid = TrafficMonitor.getInstance(appContext)
                            .getUidForPackage(pkgName);
                    appNetworkStats.setUid(uid);
                    whiteList.add(appNetworkStats);
                }
            }
            // If every entry was skipped, whiteList stays empty, so this call falls back to the
            // defaults and the next call parses the resource again.
            if (CommonUtils.isEmpty(whiteList)) {
                LOG.error("Get empty apps from json file");
                return getDefaultApps();
            }
            return whiteList;
        } catch (IOException e) {
            LOG.error("Get recommend to lock apps from json file failed", e);
            // Clearing drops the entries added before the error, so a later call does not treat a
            // partial list as loaded.
            whiteList.clear();
            return getDefaultApps();
        } catch (JSONException e) {
            LOG.error("Get recommend to lock apps from json file failed", e);
            whiteList.clear();
            return getDefaultApps();
        } finally {
            // This runs on every return path, and closing the reader also closes the raw resource
            // stream beneath it.
            IoUtils.closeQuietly(br);
        }
    }

    /**
     * Each call builds a new list of five hard-coded packages, looks up every uid again and leaves
     * whiteList unchanged.
     */
    public final List<AppNetworkStats> getDefaultApps() {
        List<AppNetworkStats> apps = new ArrayList<>();
        AppNetworkStats facebook = new AppNetworkStats("com.facebook.katana");
        facebook.setUid(TrafficMonitor.getInstance(appContext).getUidForPackage("com.facebook.katana"));
        apps.add(facebook);

        AppNetworkStats wx = new AppNetworkStats("com.tencent.mm");
        wx.setUid(TrafficMonitor.getInstance(appContext).getUidForPackage("com.tencent.mm"));
        apps.add(wx);

        AppNetworkStats whatsapp = new AppNetworkStats("com.whatsapp");
        whatsapp.setUid(TrafficMonitor.getInstance(appContext).getUidForPackage("com.whatsapp"));
        apps.add(whatsapp);

        AppNetworkStats messenger = new AppNetworkStats("com.facebook.orca");
        messenger.setUid(TrafficMonitor.getInstance(appContext).getUidForPackage("com.facebook.orca"));
        apps.add(messenger);

        AppNetworkStats qq = new AppNetworkStats("com.tencent.mobileqq");
        qq.setUid(TrafficMonitor.getInstance(appContext).getUidForPackage("com.tencent.mobileqq"));
        apps.add(qq);

        return apps;
    }

}
