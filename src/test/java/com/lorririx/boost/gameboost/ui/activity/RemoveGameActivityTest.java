package com.lorririx.boost.gameboost.ui.activity;

import static app.core.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.boost.BoostTestSupport;
import app.gameboost.manager.GameBoostManager;

/** The remove screen takes the games the user selects off the saved game list. */
@RunWith(RobolectricTestRunner.class)
public class RemoveGameActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BoostTestSupport.register();
    }

    @Test
    public void removesTheSelectedGame() throws Exception {
        BoostTestSupport.install("com.example.racing", 0);
        BoostTestSupport.install("com.example.puzzle", 0);
        GameBoostManager manager = GameBoostManager.getInstance(context);
        GameApp racing = new GameApp("com.example.racing", "com.example.racing.MainActivity");
        GameApp puzzle = new GameApp("com.example.puzzle", "com.example.puzzle.MainActivity");
        assertTrue(manager.addBoostGame(racing));
        assertTrue(manager.addBoostGame(puzzle));

        RemoveGameActivity activity = Robolectric.buildActivity(RemoveGameActivity.class).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 2);
        Button removeButton = activity.findViewById(R.id.btn_remove);
        assertFalse(removeButton.isEnabled());

        RecyclerView list = activity.findViewById(R.id.d_res_0x7f09032e);
        int position = activity.adapter.apps.indexOf(puzzle);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(removeButton.isEnabled());
        removeButton.performClick();

        waitFor(activity::isFinishing);
        assertEquals(Collections.singletonList(racing), manager.loadSavedGames());
    }
}
