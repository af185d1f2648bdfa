/*
 * Talks to a remote scanning service with HTTP form posts. One call uploads local scan results;
 * the other sends app digests and returns the server's verdicts keyed by digest. Both requests put
 * a JSON array into a form field, add a timestamp and a signature built from that same timestamp,
 * and send synchronously through OkHttp wrapped by Firebase performance monitoring, so they must
 * run off the main thread. A 200 reply counts as success, and any other reply is read as a JSON
 * error object and logged. getInstance lazily creates one shared instance using double-checked
 * locking.
 */
package app.scan.cloud;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.boost.config.AppPrefs;
import app.core.ThLogger;
import app.device.AppInfoUtils;
import app.foreground.AppUtils;
import app.foreground.DeviceLocale;
import app.foreground.FormatUtils;
import app.model2.AppInfo;
import app.model2.CodeName;
import app.scan.config.ScanConfig;
import app.security.crypto.CryptoUtils;

public class CloudScanClient {

  public static final ThLogger logger = ThLogger.forClass(CloudScanClient.class);
  /**
   * Volatile so that a thread passing the unlocked null test in getInstance sees a fully
   * constructed object.
   */
  public static volatile CloudScanClient instance;
  /**
   * Whichever context the first getInstance call passes is kept for the life of the shared
   * instance.
   */
  public Context context;

  public CloudScanClient(Context context) {
    this.context = context;
  }

  /**
   * The outer null test skips the lock once the instance exists. The inner test stops two threads
   * that both saw null from each creating one. Later calls ignore their context argument.
   */
  public static CloudScanClient getInstance(Context context) {
    if (instance == null) {
      synchronized (CloudScanClient.class) {
        if (instance == null) {
          instance = new CloudScanClient(context);
        }
      }
    }
    return instance;
  }

  /**
   * Posts the results to /report_apps and returns true only on HTTP 200. A null or empty list
   * returns false without any network call. I/O failures and a malformed error body propagate as
   * exceptions, which CloudScanProxy catches.
   */
  public boolean reportScanResults(List<AppInfo> appInfoList) throws Exception {
    if (appInfoList == null || appInfoList.isEmpty()) {
      return false;
    }

    String pkgInfoList = toReportJson(appInfoList);
    logger.trace("report ScanResult: " + pkgInfoList);
    // A new client is built on every call, so no connection pool is shared between requests.
    OkHttpClient client = new OkHttpClient();

    // One clock read feeds both the signature and the timestamp field, so the server can recompute
    // the signature from what it receives; reading the clock twice could make them disagree.
    String currentTime = String.valueOf(System.currentTimeMillis());
    // The request signature is the MD5 of the API token followed by the timestamp
    String signature = CryptoUtils.md5OfString("YOUR_API_TOKEN" + currentTime);

    FormBody.Builder builder = new FormBody.Builder();

    builder.add("package_list", FormatUtils.encode(pkgInfoList));
    builder.add("api_token", "YOUR_API_TOKEN");
    builder.add("timestamp", currentTime);
    builder.add("signature", FormatUtils.encode(signature));
    FormBody formBody = builder.build();

    Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(getBaseUrl() + "/report_apps");
    requestBuilder.post(formBody);

    Request request = requestBuilder.build();
    Call call = client.newCall(request);
    Response response = FirebasePerfOkHttpClient.execute(call);
    // Only exactly 200 counts as success; any other status, including other 2xx codes, takes the
    // error path.
    if (response.code() == 200) {
      logger.trace("Report scan result result: " + response.body().string());
      return true;
    }
    // The error body must be a JSON object with an integer error_code and a string error_msg.
    // Otherwise getInt or getString throws JSONException, which escapes this method.
    JSONObject errorObject = new JSONObject(response.body().string());
    int code = errorObject.getInt("error_code");
    errorObject.getString("error_msg");
    logger.error("report scan result failed, errorCode=" + code);
    return false;
  }

  /**
   * Posts digests to /query_apps together with region, device, locale and version details. Returns
   * the verdict map on HTTP 200. Returns null for a null or empty list, for a non-200 reply, or on
   * a JSONException. Other exceptions, such as I/O failures, propagate.
   */
  public Map<String, CodeName> queryScanResults(List<String> appList)
      throws Exception {
    if (appList == null || appList.isEmpty()) {
      return null;
    } else {
      String checksums = toQueryJson(appList);
      logger.trace("Query pkgInfoList: " + checksums);

      try {
        OkHttpClient client = new OkHttpClient();

        String now = String.valueOf(System.currentTimeMillis());
        String signature = CryptoUtils.md5OfString("YOUR_API_TOKEN" + now);
        String gaid = "";

        // Any failure to get the advertising ID is logged and leaves gaid empty, so the query is
        // still sent.
        try {
          AdvertisingIdClient.Info gadInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
          gaid = gadInfo != null ? gadInfo.getId() : "";
        } catch (Exception e) {
          logger.error(e);
        }

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("md5_list", FormatUtils.encode(checksums));
        builder.add("api_token", "YOUR_API_TOKEN");
        builder.add("timestamp", now);
        builder.add("signature", FormatUtils.encode(signature));
        builder.add("region", FormatUtils.encode(AppInfoUtils.getRegionCode(context)));
        builder.add("device_uuid", FormatUtils.encode(AppUtils.getAndroidId(context)));
        builder.add("language",
            FormatUtils.encode(DeviceLocale.getLocale().getLanguage() + "_" + DeviceLocale.getLocale().getCountry()));
        builder.add("device_model", FormatUtils.encode(Build.MODEL));
        builder.add("os_version", FormatUtils.encode(Build.VERSION.RELEASE));
        builder.add("app_version", FormatUtils.encode(AppInfoUtils.getAppVersionName()));
        builder.add("app_version_code", String.valueOf(AppPrefs.getVersionCode(context)));
        // Base64.DEFAULT appends a trailing newline to the encoded value.
        builder.add("uid ",
            Base64.encodeToString(gaid.getBytes(), Base64.DEFAULT));

        FormBody formBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(getBaseUrl() + "/query_apps");
        requestBuilder.post(formBody);

        Request request = requestBuilder.build();

        Call call = client.newCall(request);

        Response response = FirebasePerfOkHttpClient.execute(call);
        if (response.code() == 200) {
          // A malformed 200 body yields an empty or partial map here, not null.
          return parseQueryResponse(response.body().string());
        } else {
          JSONObject errorObject = new JSONObject(response.body().string());
          int code = errorObject.getInt("error_code");
          errorObject.getString("error_msg");
          logger.error("report scan result failed, errorCode=" + code);
        }
      } catch (JSONException e) {
        logger.error("JSONException when scanning result: ", e);
      }
    }
    return null;
  }

  /**
   * Expects a JSON array of objects, each with an md5 string and optionally an integer score and a
   * virus_name. A missing score becomes ScanConfig.defaultScore (-100) and a missing virus_name
   * becomes an empty string. A parse error stops the loop and keeps the entries already read, so
   * the result can be partial or empty but is never null. A repeated md5 keeps the last entry.
   */
  public final Map<String, CodeName> parseQueryResponse(String result) {
    Map<String, CodeName> scanResultMap = new HashMap<>();
    try {
      JSONArray jsonArray = new JSONArray(result);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        scanResultMap.put(jsonObject.getString("md5"),
            new CodeName(jsonObject.optInt("score", ScanConfig.defaultScore),
                jsonObject.optString("virus_name")));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return scanResultMap;
  }

  /**
   * Copies six AppInfo fields into one JSON object per item, in list order, under the server's key
   * names. Returns null for a null or empty list or if a put fails.
   */
  public final String toReportJson(List<AppInfo> appInfoList) {

    if (appInfoList == null || appInfoList.isEmpty()) {
      return null;
    }
    try {
      JSONArray jsonArray = new JSONArray();

      for (AppInfo appInfo : appInfoList) {
        JSONObject scanResultObject = new JSONObject();
        scanResultObject.put("package_name", appInfo.name);
        scanResultObject.put("md5", appInfo.label);
        scanResultObject.put("score", appInfo.status);
        scanResultObject.put("version_code", appInfo.path);
        scanResultObject.put("certificate", appInfo.extra);
        scanResultObject.put("virus_name", appInfo.detail);
        jsonArray.put(scanResultObject);
      }
      return jsonArray.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Wraps each digest as its own object, for example ["A1","B2"] becomes
   * [{"md5":"A1"},{"md5":"B2"}]. A null digest gives {} because org.json drops keys put with null.
   */
  public final String toQueryJson(List<String> appList) {
    if (appList == null || appList.isEmpty()) {
      return null;
    }

    try {
      JSONArray jsonArray = new JSONArray();

      for (String md5 : appList) {
        JSONObject item = new JSONObject();
        item.put("md5", md5);
        jsonArray.put(item);
      }

      return jsonArray.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Both endpoint paths are appended to this value.
   */
  public final String getBaseUrl() {

    return "";
  }
}
