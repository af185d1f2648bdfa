package app.junk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lorririx.boost.junkclean.service.CleanPackageToNameDBJobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.appdata.AppNameStore;

/** App-name DB upkeep: installed apps get their names stored, rows of removed apps are pruned. */
@RunWith(RobolectricTestRunner.class)
public class AppNameUpdateTaskTest {

    @Test
    public void storesNamesOfInstalledAppsAndPrunesRemovedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(context.getPackageManager()).installPackage(notes);

        assertTrue(new AppNameUpdateTask(context).runTask());
        assertEquals("Notes", new AppNameStore(context).getAppName("com.example.notes"));

        shadowOf(context.getPackageManager()).deletePackage("com.example.notes");
        Robolectric.buildService(CleanPackageToNameDBJobIntentService.class).create().get()
                .onHandleWork(new Intent());
        assertEquals("", new AppNameStore(context).getAppName("com.example.notes"));
    }
}
