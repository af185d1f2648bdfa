/*
 * Supplies the whitelist that AppFilterTask moves to the end of the boost list. On first use,
 * getWhiteList reads a raw resource as text, parses it as a JSON object and adds an AppItem for
 * every non-empty string in its "apps" array. The filled list is kept in the singleton and
 * returned on later calls. If the file cannot be read or parsed, or yields no names, a fixed
 * five-item default list is returned instead. The cached list then stays empty, so the next call
 * reads the file again.
 */
package app.boost.apps.detect;

import android.annotation.SuppressLint;
import android.content.Context;

import com.superstorm.cleanmaster.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import app.device.PasswordValidator;
import app.foreground.IoUtils;
import app.boost.apps.model.AppItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListLoader {

    public static final ThLogger LOG = ThLogger.forClass(WhiteListLoader.class);

    @SuppressLint("StaticFieldLeak")
    public static volatile WhiteListLoader instance;

    public Context context;

    /**
     * Returned by reference on a cache hit, so every caller shares this same mutable list.
     */
    public List<AppItem> whiteList = new ArrayList<>();

    public WhiteListLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WhiteListLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (WhiteListLoader.class) {
                if (instance == null) {
                    instance = new WhiteListLoader(context);
                }
            }
        }
        return instance;
    }

    public List<AppItem> getWhiteList() {
        if (!PasswordValidator.isEmpty(whiteList)) {
            return whiteList;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getResources().openRawResource(R.raw.battery_saver_white_list)));

            StringBuilder sb = new StringBuilder();
            String currentLoad;
            while ((currentLoad = reader.readLine()) != null) {
                // readLine strips line terminators, so a newline is appended back before the text
                // is parsed as JSON.
                sb.append(currentLoad).append("\n");
            }

            JSONObject jsonObject = new JSONObject(sb.toString());
            // getJSONArray throws JSONException when the "apps" key is missing or is not an array,
            // which leads to the default list.
            JSONArray array = jsonObject.getJSONArray("apps");

            int len = array.length();
            for (int index = 0; index < len; ++index) {
                String packageName = array.getString(index);
                if (!PasswordValidator.isEmpty(packageName)) {
                    whiteList.add(new AppItem(packageName));
                }
            }

            if (PasswordValidator.isEmpty(whiteList)) {
                LOG.error("Get empty apps from json file");
                // whiteList is left empty here, so the default list is served and the resource is
                // parsed again on the next call.
                return getDefaultWhiteList();
            } else {
                return whiteList;
            }
        } catch (IOException e) {
            LOG.error("Get recommend to lock apps from json file failed", e);
            // Names added before the failure are discarded, so a later call starts from an empty
            // list rather than a partial one.
            whiteList.clear();

            return getDefaultWhiteList();
        } catch (JSONException e) {
            LOG.error("Get recommend to lock apps from json file failed", e);
            whiteList.clear();

            return getDefaultWhiteList();
        } finally {
            // Closes the reader on every exit path, including the early returns above.
            IoUtils.closeQuietly(reader);
        }
    }

    public final List<AppItem> getDefaultWhiteList() {
        // A new list is built on each call and never stored in whiteList.
        List<AppItem> result = new ArrayList<>();
        result.add(new AppItem("com.facebook.katana"));
        result.add(new AppItem("com.tencent.mm"));
        result.add(new AppItem("com.whatsapp"));
        result.add(new AppItem("com.facebook.orca"));
        result.add(new AppItem("com.tencent.mobileqq"));

        return result;
    }
}
