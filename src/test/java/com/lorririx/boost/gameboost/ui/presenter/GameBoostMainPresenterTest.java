package com.lorririx.boost.gameboost.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.lorririx.boost.gameboost.model.GameApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.boost.BoostTestSupport;
import app.gameboost.manager.GameBoostManager;
import app.gameboost.ui.GameAppPickerView;

/** Boosting a game clears its new mark and stops the other apps that may run. */
@RunWith(RobolectricTestRunner.class)
public class GameBoostMainPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BoostTestSupport.register();
    }

    @Test
    public void boostClearsTheNewMarkAndStopsOtherApps() throws Exception {
        BoostTestSupport.install("com.example.racing", 0);
        BoostTestSupport.install("com.example.chat", 0);
        BoostTestSupport.run("com.example.chat");
        GameBoostManager manager = GameBoostManager.getInstance(context);
        GameApp game = new GameApp("com.example.racing", "com.example.racing.MainActivity");
        game.setSelected(true);
        assertTrue(manager.addBoostGame(game));

        GameBoostMainPresenter presenter = new GameBoostMainPresenter();
        presenter.takeView(new PickerView());
        presenter.onAppAdded(game);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < 250 && shadowOf(activityManager).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("com.example.chat", shadowOf(activityManager).getBackgroundPackage());
        List<GameApp> saved = manager.loadSavedGames();
        assertEquals(1, saved.size());
        assertFalse(saved.get(0).isSelected());
    }

    private class PickerView implements GameAppPickerView {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showAppList(List<GameApp> gameApps) {
        }
    }
}
