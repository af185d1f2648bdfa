/*
 * Supplies the package names suggested for locking. A process-wide singleton reads a JSON object
 * with an "apps" string array from a raw resource, caches the non-empty entries in recommendedApps
 * and returns that same list on later calls. When the file can't be read or parsed, or yields no
 * entries, a fixed list of five package names from defaultApps is returned instead. In that case
 * the cache stays empty, so the next call reads the file again.
 */
package app.lock.apps;

import android.annotation.SuppressLint;
import android.content.Context;

import com.superstorm.cleanmaster.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import app.applock.model.PackageName;
import app.core.ThLogger;
import app.foreground.IoUtils;
import app.device.PasswordValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedAppManager {

    public static final ThLogger logger = ThLogger.forClass(RecommendedAppManager.class);

    /**
     * Holds only the application context taken in the constructor, which the lint suppression
     * relies on.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile RecommendedAppManager instance;
    public Context context;
    /**
     * Cache filled by getRecommendedApps; callers receive this very list, not a copy.
     */
    public List<PackageName> recommendedApps = new ArrayList<>();

    public RecommendedAppManager(Context context) {
        // The application context outlives any activity, so the singleton can keep it.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; once the instance exists, the context passed
     * by later calls is ignored.
     */
    public static RecommendedAppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecommendedAppManager.class) {
                if (instance == null) {
                    instance = new RecommendedAppManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the cache.
     */
    public final List<PackageName> defaultApps() {
        List<PackageName> recommendedApps = new ArrayList<>();
        recommendedApps.add(new PackageName("com.facebook.katana"));
        recommendedApps.add(new PackageName("com.tencent.mm"));
        recommendedApps.add(new PackageName("com.whatsapp"));
        recommendedApps.add(new PackageName("com.facebook.orca"));
        recommendedApps.add(new PackageName("com.tencent.mobileqq"));
        return recommendedApps;
    }

    public List<PackageName> getRecommendedApps() {
        // A filled cache short-circuits the resource read.
        if (!PasswordValidator.isEmpty(recommendedApps)) {
            return recommendedApps;
        }

        // This local result shadows the field; it stays null if a Throwable other than IOException
        // or JSONException is caught.
        List<PackageName> recommendedApps = null;
        BufferedReader reader = null;
        StringWriter writer = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.recommend_to_lock)));

            writer = new StringWriter();
            char[] buffer = new char[1024];
            int n;
            // Copies the whole resource into writer in 1024-char chunks before parsing, since
            // JSONObject needs the complete text.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

            JSONObject appsObject = new JSONObject(writer.toString());
            JSONArray jsonArray = appsObject.getJSONArray("apps");
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                String app = jsonArray.getString(i);
                // Blank entries are skipped; for example, ["a", "", "b"] caches a and b.
                if (!PasswordValidator.isEmpty(app)) {
                    this.recommendedApps.add(new PackageName(app));
                }
            }

            // An empty result falls back to the defaults without caching them.
            if(PasswordValidator.isEmpty(this.recommendedApps)) {
                logger.error("Get empty lock apps from json file");
                return defaultApps();
            }

            recommendedApps = this.recommendedApps;
        } catch (IOException e) {
            logger.error("Get recommend to lock apps from json file failed", e);
            // Clearing drops entries added before a failure part-way through the array, so a retry
            // starts fresh.
            this.recommendedApps.clear();
            recommendedApps = defaultApps();
        } catch (JSONException e) {
            logger.error("Get recommend to lock apps from json file failed", e);
            this.recommendedApps.clear();
            recommendedApps = defaultApps();
        } catch (Throwable e) {
            // Any other failure leaves the result null
        } finally {
            // Runs on every path, including the early return of the defaults.
            IoUtils.closeReader(reader);
            IoUtils.closeWriter(writer);
        }

        return recommendedApps;
    }
}
