package com.lorririx.boost.junkclean.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.ui.list.adapter.ListAdapter;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.junkclean.JunkCleanPrefs;
import app.junkclean.view.JunkCleanView;
import app.junkclean.view.JunkResultView;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.junkclean.ui.presenter.JunkCleanDeveloperPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

@PresenterBinding(JunkCleanDeveloperPresenter.class)
public class JunkCleanDeveloperActivity extends FCBaseActivity<JunkResultView> implements JunkCleanView {

    /**
     * Rows are told apart only by the ids given at construction: 1 is the toggle, 2 is "Create
     * Junks", 3 is "Clean Empty Folders". Changing an id means changing the matching check here as
     * well.
     */
    public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new ToggleListener();
    public final ThinkItem.ItemClickListener itemClickListener = (view, position, id) -> handleItemClick(view, position, id);

    public class ToggleListener implements ThinkToggleItem.ToggleButtonClickListener {
        @Override
        public boolean onBeforeToggle(View view, int position, int id, boolean value) {
            // Returning true lets every toggle go through with no confirmation step.
            return true;
        }

        @Override
        public void onToggleClick(View view, int position, int id, boolean value) {
            if (id == 1) {
                // The new value is saved as soon as it is tapped, and only the id 1 row has a
                // toggle.
                JunkCleanPrefs.getShowJunkPaths(JunkCleanDeveloperActivity.this, value);
            }
        }
    }

    /**
     * Row 2 starts junk creation and row 3 starts empty-folder cleaning, each through the
     * presenter.
     */
    public void handleItemClick(View view, int position, int id) {
        if(id == 2) {
            getPresenter().showCleanStart();
        } else if(id == 3) {
            getPresenter().showCleanFinished();
        }
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitle(TitleBar.TitleMode.View, "Junk Clean");
        configurator.setDefaultLeftButton(this::onBackClick);
        configurator.apply();
    }

    public final void initThinkList() {
        ArrayList<ThinkListItem> thinkItems = new ArrayList<>();

        ThinkToggleItem showJunkPathsToggle = new ThinkToggleItem(this, 1,
                "Show Junk Paths", JunkCleanPrefs.getShowJunkPathsDefault(this));
        showJunkPathsToggle.setToggleButtonClickListener(toggleListener);
        thinkItems.add(showJunkPathsToggle);

        ThinkItem createJunksItem = new ThinkIconTextItem(this, 2, "Create Junks");
        createJunksItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(createJunksItem);

        ThinkItem cleanEmptyFoldersItem = new ThinkIconTextItem(this, 3, "Clean Empty Folders");
        cleanEmptyFoldersItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(cleanEmptyFoldersItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ListAdapter listAdapter = new ListAdapter(thinkItems);
        thinkList.setAdapter(listAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);
        initTitleBar();
        initThinkList();
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress(int percent) {
        // This closes the dialog opened by showCurrentPath, which uses the same tag. The value
        // passed in is shown as the number of folders cleaned, not as a percentage.
        dismissDialogFragment("cleaning_empty_folders_progress_dialog");
        Toast.makeText(this, percent + " empty folders cleaned!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCurrentPath(String currentPath) {
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitle("Cleaning...");
        // The tag must match the one dismissed in showProgress, or the dialog stays on screen.
        builder.build(currentPath)
                .showDialog(this, "cleaning_empty_folders_progress_dialog");
    }

    @Override
    public void showScanFinished() {
        Toast.makeText(this, "Create junks complete.", Toast.LENGTH_SHORT).show();
    }
}
