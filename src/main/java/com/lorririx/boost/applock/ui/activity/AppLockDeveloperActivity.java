/*
 * Shows a screen with a single Reset item. Tapping it disables app lock, stops the monitor, marks
 * settings as not inited, and resets the lock settings with no pattern, PIN or security question.
 * It then unlocks every app on a background thread and shows a toast.
 */
package com.lorririx.boost.applock.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import app.ui.list.adapter.ListAdapter;
import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AppLockDeveloperActivity extends AppLockSecureBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_developer);
        initTitleBar();
        initThinkList();
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_app_lock);
        configurator.setDefaultLeftButton(new DeveloperBackClickListener());
        configurator.apply();
    }

    public class DeveloperBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public final ThinkItem.ItemClickListener resetItemListener = new ResetItemClickListener();

    public class ResetItemClickListener implements ThinkItem.ItemClickListener {

        @Override
        public void onItemClick(View itemView, int position, int id) {
            // Only id 1 is handled, and it matches the single item created in initThinkList.
            switch (id) {
                case 1:
                    LockManager lockManager = LockManager.getInstance(AppLockDeveloperActivity.this);
                    lockManager.setLockEnabled(false);
                    lockManager.stopMonitor();

                    AppLockSettings.setInited(AppLockDeveloperActivity.this, false);

                    LockSettingsManager lockSettingsManager = LockSettingsManager.getInstance(AppLockDeveloperActivity.this);
                    lockSettingsManager.setDelayLockEnabled(false);
                    lockSettingsManager.setLockType(1);
                    lockSettingsManager.setPatternCodeHash(null);
                    lockSettingsManager.setPinCodeHash(null);
                    // Passing null for both clears the stored security question and answer.
                    lockSettingsManager.saveSecurityQuestionAndAnswer(null, null);

                    // unlockAllApps runs on a new thread, so the toast appears before unlocking
                    // has finished.
                    new Thread(new ClearDataTask()).start();
                    Toast.makeText(AppLockDeveloperActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        public class ClearDataTask implements Runnable {

            @Override
            public void run() {
                LockManager.getInstance(AppLockDeveloperActivity.this).unlockAllApps();
            }
        }
    }

    public final void initThinkList() {
        List<ThinkListItem> list = new ArrayList<>();

        // Id 1 is the value the click listener switches on.
        ThinkItem item = new ThinkIconTextItem(this, 1, "Reset");
        item.setThinkItemClickListener(resetItemListener);
        list.add(item);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ListAdapter adapter = new ListAdapter(list);
        thinkList.setAdapter(adapter);
    }
}
