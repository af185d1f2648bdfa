package app.lock.apps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.applock.model.PackageName;

/** The apps suggested for locking come from the shipped list, read once. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedAppManagerTest {
    @Test
    public void suggestionsAreTheShippedListInItsOrder() {
        RecommendedAppManager.instance = null;
        List<PackageName> apps = RecommendedAppManager.getInstance(RuntimeEnvironment.getApplication()).getRecommendedApps();

        assertEquals(14, apps.size());
        assertEquals("com.whatsapp", apps.get(0).getPackageName());
        assertEquals("com.google.android.gm", apps.get(13).getPackageName());
    }
}
