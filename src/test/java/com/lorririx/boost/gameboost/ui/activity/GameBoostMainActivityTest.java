package com.lorririx.boost.gameboost.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boost.BoostTestSupport;
import app.gameboost.manager.GameBoostManager;

/** The game boost screen lists the saved games and pins its home shortcut. */
@RunWith(RobolectricTestRunner.class)
public class GameBoostMainActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheSavedGameAndPinsTheGameShortcut() throws Exception {
        BoostTestSupport.register();
        PackageInfo racing = new PackageInfo();
        racing.packageName = "com.example.racing";
        racing.applicationInfo = new ApplicationInfo();
        racing.applicationInfo.packageName = racing.packageName;
        ActivityInfo main = new ActivityInfo();
        main.packageName = racing.packageName;
        main.name = "com.example.racing.MainActivity";
        main.nonLocalizedLabel = "Racing";
        main.applicationInfo = racing.applicationInfo;
        racing.activities = new ActivityInfo[]{main};
        shadowOf(context.getPackageManager()).installPackage(racing);
        GameApp game = new GameApp(racing.packageName, main.name);
        GameBoostManager.getInstance(context).addBoostGame(game);

        GameBoostMainActivity activity = Robolectric.buildActivity(GameBoostMainActivity.class,
                new Intent(context, GameBoostMainActivity.class)).setup().get();
        for (int i = 0; i < 250 && activity.adapter.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.racing", activity.adapter.allApps.get(0).getPackageName());
        TextView name = activity.findViewById(R.id.rv_games).findViewById(R.id.tv_game);
        assertEquals("Racing", name.getText().toString());

        activity.onConfirmCreateShortcut();
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        assertEquals("game", shortcuts.getPinnedShortcuts().get(0).getId());
    }
}
