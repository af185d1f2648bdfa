package app.gameboost.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;

import com.lorririx.boost.gameboost.model.GameApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import app.boost.BoostTestSupport;

/** The game list: installed games are detected, stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class GameBoostManagerTest {
    private Context context;
    private GameBoostManager manager;

    @Before
    public void setUp() {
        BoostTestSupport.register();
        context = RuntimeEnvironment.getApplication();
        manager = GameBoostManager.getInstance(context);
    }

    private static void installLauncherApp(String packageName, int flags) {
        BoostTestSupport.install(packageName, flags);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void detectedGameIsStoredAndListed() {
        installLauncherApp("com.example.racing", ApplicationInfo.FLAG_IS_GAME);
        installLauncherApp("com.example.notes", 0);

        List<GameApp> games = manager.getInitGames();
        assertEquals(1, games.size());
        GameApp racing = games.get(0);
        assertEquals("com.example.racing.MainActivity", racing.getActivityName());
        assertTrue(manager.addBoostGame(racing));

        assertEquals(games, manager.loadSavedGames());
        // The add screen offers the other launcher apps, not the saved game.
        List<GameApp> offered = manager.getLauncherGames();
        assertFalse(offered.contains(racing));
        assertTrue(offered.contains(new GameApp("com.example.notes", "com.example.notes.MainActivity")));
    }

    @Test
    public void savedGameOfAnUninstalledPackageIsDropped() {
        installLauncherApp("com.example.racing", ApplicationInfo.FLAG_IS_GAME);
        assertTrue(manager.addBoostGame(new GameApp("com.example.racing", "com.example.racing.MainActivity")));
        shadowOf(context.getPackageManager()).removePackage("com.example.racing");

        assertTrue(manager.loadSavedGames().isEmpty());
        // The row went with it, so a reinstall does not bring the game back by itself.
        installLauncherApp("com.example.racing", ApplicationInfo.FLAG_IS_GAME);
        assertTrue(manager.loadSavedGames().isEmpty());
    }
}
