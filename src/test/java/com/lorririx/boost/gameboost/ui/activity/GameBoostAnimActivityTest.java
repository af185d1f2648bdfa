package com.lorririx.boost.gameboost.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorririx.boost.gameboost.model.GameApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.boost.BoostTestSupport;

/** Boosting a game plays the animation, launches the game and then shows how long it ran. */
@RunWith(RobolectricTestRunner.class)
public class GameBoostAnimActivityTest {

    @Before
    public void setUp() {
        BoostTestSupport.register();
    }

    @Test
    public void launchesTheGameAfterTheAnimation() {
        GameApp game = new GameApp("com.example.racing", "com.example.racing.MainActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBoostAnimActivity.class)
                .putExtra("start_game_app", game);
        ActivityController<GameBoostAnimActivity> controller =
                Robolectric.buildActivity(GameBoostAnimActivity.class, intent).setup();
        GameBoostAnimActivity activity = controller.get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.racing", "com.example.racing.MainActivity"),
                started.getComponent());

        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.guardedView.getVisibility());
        assertEquals("1", activity.minValueText.getText().toString());
    }

    @Test
    public void intentForAnotherGameBoostsThatGame() {
        Intent racing = new Intent(RuntimeEnvironment.getApplication(), GameBoostAnimActivity.class)
                .putExtra("start_game_app", new GameApp("com.example.racing", "com.example.racing.MainActivity"));
        ActivityController<GameBoostAnimActivity> controller =
                Robolectric.buildActivity(GameBoostAnimActivity.class, racing).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(controller.get()).getNextStartedActivity();

        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), GameBoostAnimActivity.class)
                .putExtra("start_game_app", new GameApp("com.example.chess", "com.example.chess.MainActivity")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(new ComponentName("com.example.chess", "com.example.chess.MainActivity"),
                shadowOf(controller.get()).getNextStartedActivity().getComponent());
    }
}
