package com.lorririx.boost.appmanager.ui.activity;

import static app.core.MainLooperWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.appinfo.db.ApkBackup;
import app.appinfo.db.AppInfoDao;
import app.appinfo.db.SizeCache;
import app.appmanager.list.ui.AppListFragment;
import app.backup.apk.task.BackupTask;
import app.boost.config.MediaScanUtils;
import app.core.AppContext;
import app.core.ThLogger;
import app.foreground.StorageStats;
import app.manager.adapter.AppListAdapter;
import com.lorririx.boost.appmanager.ui.presenter.AppManagerPresenter;

/** The app manager lists installed apps with their sizes, uninstalls the selection and backs up APKs. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    private static final String PKG = "com.example.notes";
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // The tags of ClassNameRegistry, which the app registers when it starts.
        ThLogger.registerTag(AppManagerActivity.class, "261F1F293E0917000A1D253C131F11061B1D");
        ThLogger.registerTag(AppManagerPresenter.class, "261F1F293E0917000A1D342D020502011B012D");
        ThLogger.registerTag(AppListFragment.class, "261F1F293E0917000A1D252F173A0E1C1B222D06110A0A0110");
        ThLogger.registerTag(SizeCache.class, "261F1F372B080406080A37361D13240E0C0C3A");
        ThLogger.registerTag(BackupTask.class, "250E0C0F2A1737171F2E143426051E010C303E141D");
        ThLogger.registerTag(ApkBackup.class, "261F04263E041D121F2C0B311304080303012D");
        ThLogger.registerTag(MediaScanUtils.class, "2A0A0B0D3E3402081D0A2C3A0B06021D");
        ThLogger.registerTag(StorageStats.class, "210603010A131F0B1C");
        AppInfoDao.instance = null;
        SizeCache.instance = null;
        ApkBackup.instance = null;
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);

        apk = new File(app.getFilesDir(), "notes.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);

        // Usage access lets the screen read the sizes of other apps.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        android.app.usage.StorageStats stats = new android.app.usage.StorageStats();
        stats.codeBytes = 3 * 1024 * 1024;
        stats.dataBytes = 1024 * 1024;
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, PKG, Process.myUserHandle(), stats);
    }

    /** Opens the screen, waits for the sizes and ticks the row of the test's app on the name tab. */
    private AppManagerActivity openAndSelectNotes() throws Exception {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        waitFor(() -> SizeCache.getInstance().getState() == SizeCache.CalcState.Updated
                && activity.adapter.getFragmentAt(0) != null && activity.adapter.getFragmentAt(0).adapter.getPositionOf(PKG) >= 0);
        AppListFragment names = activity.adapter.getFragmentAt(0);
        AppListAdapter.AppViewHolder row = (AppListAdapter.AppViewHolder) names.getView()
                .<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rv_apps_list)
                .findViewHolderForAdapterPosition(names.adapter.getPositionOf(PKG));
        assertEquals("Notes", row.nameView.getText().toString());
        assertEquals("4.0 MB", row.sizeView.getText().toString());
        row.checkBox.performClick();
        assertEquals(app.getString(R.string.uninstall_with_count, 1), activity.uninstallButton.getText().toString());
        return activity;
    }

    private static AlertDialog shownDialog(AppManagerActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void listsTheInstalledAppWithItsSizeAndUninstallsTheSelection() throws Exception {
        AppManagerActivity activity = openAndSelectNotes();

        activity.uninstallButton.performClick();
        shownDialog(activity, "uninstall_confirm_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PKG, uninstall.getDataString());
    }

    @Test
    public void backsUpTheApkOfTheSelectedApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("emulated");
        AppManagerActivity activity = openAndSelectNotes();

        activity.backupButton.performClick();
        shownDialog(activity, "backup_confirm_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("backup_apk_result_dialog") != null);
        View result = shownDialog(activity, "backup_apk_result_dialog").findViewById(R.id.tv_backup_result);
        assertEquals(app.getString(R.string.backup_success_result, 1), ((TextView) result).getText().toString());
        File copy = new File(Environment.getExternalStorageDirectory(), "CleanMaster_Backup/Notes_2.1.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void pagesMadeAfterTheListLoadedShowIt() throws Exception {
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).create();
        AppManagerActivity activity = controller.get();
        // The list is loaded before the pager is laid out and makes its pages.
        waitFor(() -> activity.getAppList() != null);
        assertNull(activity.adapter.getFragmentAt(0));
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 3; i++) {
            assertTrue(activity.adapter.getFragmentAt(i).adapter.getPositionOf(PKG) >= 0);
        }
    }

    @Test
    public void withoutUsageAccessTheSizeTabAsksForItAndNoSizeIsRead() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        waitFor(() -> activity.adapter.getFragmentAt(1) != null && activity.adapter.getFragmentAt(1).adapter.getItemCount() > 0);

        assertTrue(activity.isPermissionRequired());
        assertEquals(View.VISIBLE, activity.adapter.getFragmentAt(1).grantView.getVisibility());
        assertEquals(SizeCache.CalcState.NotReady, SizeCache.getInstance().getState());
    }
}
