package com.lorririx.boost.gameboost.ui.activity;

import static app.core.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

import app.boost.BoostTestSupport;
import app.gameboost.manager.GameBoostManager;

/** The add screen lists the launcher apps and saves the one the user adds as a game. */
@RunWith(RobolectricTestRunner.class)
public class AddGameActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addsTheTappedAppToTheGameList() throws Exception {
        BoostTestSupport.register();
        BoostTestSupport.install("com.example.racing", 0);
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ComponentName component = new ComponentName("com.example.racing", "com.example.racing.MainActivity");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);

        AddGameActivity activity = Robolectric.buildActivity(AddGameActivity.class,
                new Intent(context, AddGameActivity.class)).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 1);
        RecyclerView list = activity.findViewById(R.id.d_res_0x7f09032e);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add).performClick();

        waitFor(() -> activity.adapter.getItemCount() == 0);
        assertEquals(Collections.singletonList(new GameApp(component.getPackageName(), component.getClassName())),
                GameBoostManager.getInstance(context).loadSavedGames());
    }
}
