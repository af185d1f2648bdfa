/*
 * Privacy screen with two entries: a row that opens the privacy policy page in an external viewer,
 * and a switch for whether user data collection is allowed. The switch state is read from AppPrefs
 * each time the list is built. Flipping the switch writes the new value back, rebuilds the list,
 * and sends a tracking event only when collection is turned off.
 */
package com.lorririx.boost.main.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;
import app.boost.config.AppPrefs;
import app.tracker.core.EasyTracker;
import app.ui.list.adapter.ListAdapter;

import java.util.ArrayList;

public class PrivacyActivity extends FCBaseActivity {

    /**
     * Both listeners are created with the activity so refreshSettingList can attach them on every
     * rebuild. The item listener forwards to handleItemClick.
     */
    public final ThinkItem.ItemClickListener itemClickListener = (view, position, itemId) -> handleItemClick(view, position, itemId);
    public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new CollectDataToggleListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        initTitleBar();
        refreshSettingList();
    }

    public class CollectDataToggleListener implements ThinkToggleItem.ToggleButtonClickListener{
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleClick(View view, int position, int itemId, boolean isOn) {
            // There is no item id check here: any switch using this listener writes the
            // collect-data preference, and only the item with id 2 is given this listener.
            AppPrefs.setCollectUserDataAllowed(PrivacyActivity.this, isOn);
            refreshSettingList();

            if(!isOn) {
                EasyTracker.getInstance().sendEvent("disable_allow_collect_data", null);
            }
        }
    };

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.privacy);
        configurator.setDefaultLeftButton(v -> onBackClicked(v));
        configurator.apply();
    }

    public final void refreshSettingList() {
        ArrayList<ThinkListItem> thinkItems = new ArrayList<>();
        // Id 1 is the value handleItemClick looks for to open the policy page.
        ThinkItem policyItem = new ThinkIconTextItem(this, 1, getString(R.string.privacy_policy));
        policyItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(policyItem);
        ThinkToggleItem collectData = new ThinkToggleItem(this, 2,
                getString(R.string.desc_allow_collect_user_data), AppPrefs.isCollectUserDataAllowed(this));
        collectData.setComment(getString(R.string.desc_allow_collect_user_data_details));
        collectData.setToggleButtonClickListener(toggleListener);
        thinkItems.add(collectData);
        ThinkList thinkList = (ThinkList) findViewById(R.id.tl_list);
        ListAdapter listAdapter = new ListAdapter(thinkItems);
        thinkList.setAdapter(listAdapter);
    }

    public void handleItemClick(View view, int position, int itemId) {
        if(itemId == 1) {
            // Starting the view intent can throw, for instance when no installed app can handle
            // it. The exception is printed and the screen stays open.
            try {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://privacy-site.example/policy.html"));
                this.startActivity(viewIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Back button handler for the title bar; it closes the screen.
     */
    public void onBackClicked(View view) {
        finish();
    }
}
