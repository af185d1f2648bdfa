/*
 * Decides whether to offer an app update and shows the update prompt. It compares a remote config
 * entry against the version code that the host supplies. checkUpdate always runs on the singleton:
 * it reads the config through fetchVersionInfo, applies the minimum-version and frequency gates,
 * and passes the result to handleNewVersion. handleNewVersion drops versions that are not newer or
 * that the user skipped, then shows a dialog, either as a fragment or through
 * UpdateDialogActivity. The dialog calls back into skipVersion, openUpdateUrl, loadImage and
 * isForceUpdateRequired. Shared state is the UpdateHost, which must be set before checks, and the
 * named ConfigStore holding the last check time, the skipped version and the downloaded-apk
 * entries.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.Locale;

import app.core.ConfigStore;
import app.core.ThLogger;
import app.foreground.DeviceLocale;
import app.market.MarketLauncher;
import app.remoteconfig.ConfigKey;
import app.remoteconfig.JsonArrayReader;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.RemoteConfigInitializer;
import update.dialog.UpdateDialogFragment;

/**
 * Logic filter of App Update UI
 */
public class UpdateController {
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("321F0B052B023508011B16300B1A021D"));

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile UpdateController instance;

    /**
     * Null until setUpdateHost is called; checkUpdateInternal, openUpdateUrl and isSkippable throw
     * IllegalStateException while it is null.
     */
    public UpdateHost host;
    /**
     * Persists LastCheckTime, SkippedLatestVersionCode and the DownloadedApk entries under the
     * store name UpdateController.
     */
    public ConfigStore prefs = new ConfigStore("UpdateController");

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UpdateController getInstance() {
        if (instance == null) {
            synchronized (UpdateController.class) {
                if (instance == null) {
                    instance = new UpdateController();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called on the instance from getInstance, because checkUpdate always runs its check
     * on that instance.
     */
    public void setUpdateHost(UpdateHost host) {
        this.host = host;
    }

    /**
     * @param activity   parent activity. if parent activity is fragment activity, show update dialog inside activity, or show dialog activity
     */
    public void checkUpdate(Activity activity) {
        // Delegates to the singleton rather than to this object, so a host set on any other
        // instance is not used.
        getInstance().checkUpdateInternal(activity);
    }

    public final void checkUpdateInternal(Activity activity) {
        // A finishing activity cannot host the dialog, so the check is dropped without stamping
        // LastCheckTime.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (host == null) {
            throw new IllegalStateException("Not inited");
        }

        final Context context = activity.getApplicationContext();

        int versionCode = host.getVersionCode();
        LOG.trace("Check new version. Current version: " + versionCode);

        // Uses the cached remote config without forcing a refresh. The result is null when the
        // config is not ready or has no update entry; then nothing is shown and nothing is
        // stamped.
        VersionInfo versionInfo = fetchVersionInfo(false);

        if (versionInfo != null) {
            // 检查版本是否至少 minAndroidVersionCode 以上的版本
            if (versionCode < versionInfo.minAndroidVersionCode) {
                LOG.trace("Current support min android version code is " + versionInfo.minAndroidVersionCode + ", skip check update.");
                return;
            }

            // Modes match case-insensitively. fetchVersionInfo defaults a missing mode to Daily,
            // and an unknown mode behaves like Launch, checking on every call.
            if ("Daily".equalsIgnoreCase(versionInfo.frequencyMode)) {
                long lastCheckTime = prefs.getLong(context, "LastCheckTime", -1L);
                // Example: the last check was at 10:00 yesterday and it is now 09:00, so period is
                // 82,800,000 ms, below 86,400,000, and nothing is shown. A stamp that was never
                // set (-1) or a clock moved backwards (negative period) counts as due.
                long period = System.currentTimeMillis() - lastCheckTime;
                // Check at most once a day
                if (lastCheckTime <= 0 || period > 86400000L || period < 0) {
                    handleNewVersion(activity, context, versionCode, versionInfo);
                } else {
                    // Not due: the stamp stays, so the day counts from the last check that was due.
                    return;
                }
            } else if ("Launch".equalsIgnoreCase(versionInfo.frequencyMode)) {
                handleNewVersion(activity, context, versionCode, versionInfo);

            } else {
                // By default, it is every time
                handleNewVersion(activity, context, versionCode, versionInfo);
            }
            // Stamped after every check that ran, so the Daily window is counted from the last
            // check that was due.
            prefs.putLong(context, "LastCheckTime", System.currentTimeMillis());
        }
    }

    /**
     * The remote version must be newer than both the running app and any skipped version. Example:
     * remote 120, running 118 and skipped 0 shows the dialog. After the user skips 120, the stored
     * value is 120 and this version is ignored until 121 arrives.
     */
    public final void handleNewVersion(Activity activity, Context context, int versionCode, VersionInfo versionInfo) {
        LOG.trace("Version from GTM: " + versionInfo.versionCode);

        if (versionInfo.versionCode <= versionCode) {
            LOG.trace("No new version found");
            return;
        }

        long skippedVersionCode = prefs.getLong(context, "SkippedLatestVersionCode", 0L);
        if (versionInfo.versionCode <= skippedVersionCode) {
            LOG.debug("Version is skipped, skipped version code=" + skippedVersionCode);
            return;
        }

        LOG.debug("Got new version from GTM, " + versionInfo.versionCode + "-" + versionInfo.versionName);

        // Stored downloaded-apk data and its file are cleared before the prompt is shown.
        if (versionInfo.updateMode == UpdateMode.OpenUrl) {
            clearDownloadedApk(context, prefs);
            showUpdateDialog(activity, versionInfo);

        } else {
            LOG.error("Should not be here!");
        }
    }


    /**
     * Called from the dialog's skip action. It records the version only when isSkippable allows
     * it, so a running app below the skippable minimum keeps being offered the update.
     */
    public void skipVersion(UpdateDialogFragment dialogFragment, VersionInfo versionInfo) {
        LOG.debug("User clicked skip button");

        if (dialogFragment == null || dialogFragment.getActivity() == null) {
            LOG.error("dialogFragment or activity is null");
            return;
        }

        Context context = dialogFragment.getActivity().getApplicationContext();

        if (isSkippable(versionInfo)) {
            LOG.debug("Version is skippable, reset update info and delete downloaded file");
            // Storing the remote code makes handleNewVersion ignore this version and every lower
            // one.
            prefs.putLong(context, "SkippedLatestVersionCode", versionInfo.versionCode);
            clearDownloadedApk(context, prefs);
        } else {
            LOG.debug("Version is not skippable, do nothing");
        }
    }

    /**
     * Opens the update target chosen by the user.
     * <p>
     * 1. without an open url, open the market page of this app
     * 2. otherwise try to open the url in the market
     * 3. if that fails, open the url in a browser
     */
    public void openUpdateUrl(UpdateDialogFragment dialogFragment, VersionInfo versionInfo) {
        if (host == null) {
            throw new IllegalStateException("Not inited");
        }

        if (versionInfo == null || dialogFragment == null) {
            return;
        }

        Activity activity = dialogFragment.getActivity();
        if (activity == null) {
            return;
        }


        // Only OpenUrl has an action here. fetchVersionInfo always assigns it, but a VersionInfo
        // rebuilt from a parcel can carry a null mode.
        if (versionInfo.updateMode != UpdateMode.OpenUrl) {
            return;
        }

        if (TextUtils.isEmpty(versionInfo.openUrl)) {
            //1. open the market page of this app
            String packageName =
                    activity.getApplicationContext().getPackageName();
            MarketLauncher.openMarketCampaign(activity, packageName, null, null, null, true);

        } else {
            //2. if the market jump failed, try to open web page again.
            if (!MarketLauncher.openMarketUrl(activity, versionInfo.openUrl, true)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.openUrl));
                // NEW_TASK lets the handling app start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    dialogFragment.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOG.error("Exception when open url", e);
                }
            }
        }
    }

    public void loadImage(String url, ImageView imageView) {
        // Reads the field once into a local so the null check and the call see the same host;
        // without a host, no image is loaded.
        UpdateHost host = this.host;
        if (host != null) {
            host.loadImage(url, imageView);
        }
    }

    /**
     * A FragmentActivity hosts the dialog fragment directly. Any other activity starts
     * UpdateDialogActivity, which receives the VersionInfo as a parcel under EXTRA_VERSION_INFO
     * and shows the fragment itself.
     */
    public final void showUpdateDialog(Activity activity, VersionInfo versionInfo) {
        if (activity instanceof FragmentActivity) {
            UpdateDialogFragment
                    .newInstance(versionInfo)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "UpdateDialogFragment");

        } else {
            Intent intent = new Intent(activity, UpdateDialogActivity.class);
            intent.putExtra(UpdateDialogActivity.EXTRA_VERSION_INFO, versionInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * The running version is skippable when it is at least minSkippableVersionCode; with the
     * default of 0, every non-negative version code qualifies. Example: minimum 100 with running
     * 90 returns false.
     */
    public boolean isSkippable(VersionInfo versionInfo) {
        UpdateHost host = this.host;
        if (host == null) {
            throw new IllegalStateException("Not inited");
        }
        int versionCode = host.getVersionCode();
        LOG.trace("versionCode: " + versionCode + ", minSkippableVersionCode: " + versionInfo.minSkippableVersionCode);
        return versionCode >= versionInfo.minSkippableVersionCode;
    }

    /**
     * Needs all three conditions: ForceUpdate mode, a positive minimum, and a running version
     * below it. Example: ForceUpdate, minimum 100 and running 90 returns true; the same with
     * minimum 0 returns false.
     */
    public boolean isForceUpdateRequired(VersionInfo versionInfo) {
        return "ForceUpdate".equalsIgnoreCase(versionInfo.unskippableMode) && versionInfo.minSkippableVersionCode > 0 && !isSkippable(versionInfo);
    }

    /**
     * The label is the string matched in the remote config, while name() is what gets written to
     * parcels.
     */
    public enum UpdateMode {
        OpenUrl("OpenUrl");

        public String label;

        UpdateMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Builds a VersionInfo from the com_AppUpdate remote config object. With isForceFresh set it
     * first requests a server refresh, but it still returns null if the config is not ready.
     * Missing keys fall back to defaults: 0 for codes, Daily frequency and ShowNextTime
     * unskippable mode.
     */
    public static VersionInfo fetchVersionInfo(boolean isForceFresh) {
        if (isForceFresh) {
            RemoteConfigInitializer.getInstance().refreshFromServer();
        }

        if (!RemoteConfigInitializer.getInstance().isReady()) {
            return null;
        }

        VersionInfo versionInfo = new VersionInfo();
        JsonObjectReader updateInfo = RemoteConfigInitializer.getInstance().fetchValue(new ConfigKey("com_AppUpdate"), null);
        LOG.trace("Update data: " + updateInfo);

        if (updateInfo == null) {
            return null;
        }

        versionInfo.versionCode = updateInfo.getLongValue("LatestVersionCode", 0L);
        versionInfo.versionName = updateInfo.getString("LatestVersionName", null);
        versionInfo.minAndroidVersionCode = updateInfo.getLongValue("LatestVersionMinAndroidVersionCode", 0L);
        versionInfo.backKeyExitEnabled = updateInfo.getBooleanField("BackKeyExitEnabled", false);

        //Get description language
        Locale locale = DeviceLocale.getLocale();
        // Descriptions fall back from language_COUNTRY to language to the plain key. For a zh-CN
        // locale the tried keys are LatestVersionDescription_zh_CN, then
        // LatestVersionDescription_zh, then LatestVersionDescription.
        if (locale != null) {
            String languageCode = locale.getLanguage().toLowerCase();
            String countryCode = locale.getCountry().toUpperCase();
            versionInfo.descriptions = getStringArray(updateInfo, "LatestVersionDescription_" + languageCode + "_" + countryCode);
            if (versionInfo.descriptions == null) {
                versionInfo.descriptions = getStringArray(updateInfo, "LatestVersionDescription_" + languageCode);
            }
        }
        if (versionInfo.descriptions == null) {
            versionInfo.descriptions = getStringArray(updateInfo, "LatestVersionDescription");
        }
        if (versionInfo.descriptions != null && versionInfo.descriptions.length > 0) {
            // Each line is trimmed in place; the array is a fresh copy made by getStringArray.
            for (int i = 0; i < versionInfo.descriptions.length; i++) {
                versionInfo.descriptions[i] = versionInfo.descriptions[i].trim();
            }
        }

        // GTM returns the update mode as a string
        String updateModeName = updateInfo.getString("LatestVersionUpdateMode", null);
        // Both branches assign OpenUrl, so every VersionInfo built here has that mode.
        if (UpdateMode.OpenUrl.getLabel().equalsIgnoreCase(updateModeName)) {
            versionInfo.updateMode = UpdateMode.OpenUrl;

        } else {
            // Unknown modes fall back to OpenUrl
            versionInfo.updateMode = UpdateMode.OpenUrl;
        }

        versionInfo.openUrl = updateInfo.getString("LatestVersionOpenUrl", null);
        versionInfo.minSkippableVersionCode = updateInfo.getIntField("LatestVersionMinSkippableVersionCode", 0);
        versionInfo.unskippableMode = updateInfo.getString("LatestVersionUnskippableMode", "ShowNextTime");
        versionInfo.imageUrl = updateInfo.getString("LatestVersionImageUrl", null);
        versionInfo.frequencyMode = updateInfo.getString("LatestVersionFrequencyMode", "Daily");
        // Get localized title to display directly
        if (locale != null) {
            String languageCode = locale.getLanguage().toLowerCase();
            String countryCode = locale.getCountry().toUpperCase();
            versionInfo.title = updateInfo.getString("LatestVersionTitle_" + languageCode + "_" + countryCode, null);
            if (versionInfo.title == null) {
                versionInfo.title = updateInfo.getString("LatestVersionTitle_" + languageCode, null);
            }
        }
        if (versionInfo.title == null) {
            versionInfo.title = updateInfo.getString("LatestVersionTitle", null);
        }

        // ForceUpdate with a non-positive minimum is only logged here; isForceUpdateRequired
        // returns false for it.
        if ("ForceUpdate".equalsIgnoreCase(versionInfo.unskippableMode) && versionInfo.minSkippableVersionCode <= 0) {
            LOG.error("LatestVersionUnskippableMode ForceUpdate can not work without LatestVersionUnskippableMode");
        }

        LOG.trace(versionInfo.toString());

        return versionInfo;
    }

    /**
     * Returns null when the key is absent, which makes the callers try the next fallback key. An
     * empty array is returned as it is and ends the fallback.
     */
    public static String[] getStringArray(JsonObjectReader updateInfo, String key) {
        JsonArrayReader descriptionsObj = updateInfo.getArrayField(key);
        if (descriptionsObj == null) {
            return null;
        }

        String[] ret = new String[descriptionsObj.size()];
        for (int i = 0; i < descriptionsObj.size(); i++) {
            ret[i] = descriptionsObj.getString(i);
        }
        return ret;
    }

    // Resets the stored info of the downloaded apk and deletes the downloaded file
    public static void clearDownloadedApk(Context context, ConfigStore prefs) {
        prefs.putLong(context, "DownloadedApkVersionCode", 0L);
        prefs.putString(context, "DownloadedApkVersionName", null);
        prefs.putString(context, "DownloadedApkVersionDescription", null);
        prefs.putLong(context, "DownloadedApkMinSkippableVersionCode", 0L);
        // The path is read before it is cleared below; otherwise the file could no longer be
        // located.
        String downloadedFilePath = prefs.getString(context, "DownloadedApkFilePath", null);
        if (downloadedFilePath != null) {
            File file = new File(downloadedFilePath);
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
        prefs.putString(context, "DownloadedApkFilePath", null);
    }

    public interface UpdateHost {
        int getVersionCode();
        void loadImage(String url, ImageView imageView);
    }

    /**
     * Parcelable so it can travel as an intent extra to UpdateDialogActivity.
     */
    public static class VersionInfo implements Parcelable {

        public long versionCode;
        public String versionName;
        public String[] descriptions;
        public UpdateMode updateMode;
        public long minSkippableVersionCode = 0;
        public String openUrl;
        public String imageUrl;
        public String title;
        public String unskippableMode;
        public String frequencyMode;
        public long minAndroidVersionCode; // The lowest available version number. If the current app version is less than this version, the check update is skipped
        public boolean backKeyExitEnabled;

        @Override
        public String toString() {
            // Logs only the number of descriptions, not their text, and leaves out
            // minAndroidVersionCode and backKeyExitEnabled.
            return "versionCode: " + versionCode + "\n" +
                    "versionName: " + versionName + "\n" +
                    "descriptions: " + (descriptions == null ? 0 : descriptions.length) + "\n" +
                    "updateMode: " + updateMode + "\n" +
                    "minSkippableVersionCode: " + minSkippableVersionCode + "\n" +
                    "openUrl: " + openUrl + "\n" +
                    "imageUrl: " + imageUrl + "\n" +
                    "title: " + title + "\n" +
                    "unskippableMode: " + unskippableMode + "\n" +
                    "frequencyMode: " + frequencyMode + "\n";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor exactly. Title comes before
            // imageUrl in both, and the mode goes as its name() or null.
            dest.writeLong(this.versionCode);
            dest.writeString(this.versionName);
            dest.writeStringArray(this.descriptions);
            dest.writeString(this.updateMode == null ? null : this.updateMode.name());
            dest.writeLong(this.minSkippableVersionCode);
            dest.writeString(this.openUrl);
            dest.writeString(this.title);
            dest.writeString(this.imageUrl);
            dest.writeString(this.unskippableMode);
            dest.writeString(this.frequencyMode);
            dest.writeLong(this.minAndroidVersionCode);
            dest.writeInt(this.backKeyExitEnabled ? 1 : 0);
        }

        public VersionInfo() {
        }

        /**
         * Reads in the same order writeToParcel wrote. A null mode name leaves updateMode null,
         * and valueOf throws for a name that is not in UpdateMode.
         */
        public VersionInfo(Parcel in) {
            this.versionCode = in.readLong();
            this.versionName = in.readString();
            this.descriptions = in.createStringArray();
            String updateModeName = in.readString();
            if (updateModeName != null) {
                this.updateMode = UpdateMode.valueOf(updateModeName);
            }
            this.minSkippableVersionCode = in.readLong();
            this.openUrl = in.readString();
            this.title = in.readString();
            this.imageUrl = in.readString();
            this.unskippableMode = in.readString();
            this.frequencyMode = in.readString();
            this.minAndroidVersionCode = in.readLong();
            this.backKeyExitEnabled = in.readInt() == 1;
        }

        /**
         * Android finds this static CREATOR field by name to rebuild a VersionInfo from a parcel.
         */
        public static final Creator<VersionInfo> CREATOR = new VersionInfoCreator();

        public static class VersionInfoCreator implements Creator<VersionInfo> {

            @Override
            public VersionInfo createFromParcel(Parcel source) {
                return new VersionInfo(source);
            }

            @Override
            public VersionInfo[] newArray(int size) {
                return new VersionInfo[size];
            }
        }
    }
}
