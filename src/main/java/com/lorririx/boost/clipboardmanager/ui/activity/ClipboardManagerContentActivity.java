/*
 * Shows one clip, passed in as a Parcelable extra by start(), with its relative time and its text.
 * It closes at once if the extra is missing. Its two buttons each start an async task on the clip
 * through TaskExecutor. The ClipDeleteTask reports to TaskFinishListener, which closes the screen,
 * and the ClipCopyTask reports to EmptyTaskCallback, which does nothing. onDestroy detaches and
 * cancels whichever tasks are still held.
 */
package com.lorririx.boost.clipboardmanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.clipboard.task.ClipCopyTask;
import app.clipboard.task.ClipDeleteTask;
import app.core.TaskExecutor;
import app.util.TimeFormatter;
import com.lorririx.boost.clipboardmanager.model.ClipContent;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ClipboardManagerContentActivity extends FCBaseActivity {
    public ClipContent clipContent;
    /**
     * Holds the most recent ClipCopyTask, which DeleteClickListener starts, so onDestroy can
     * cancel it.
     */
    public ClipCopyTask deleteTask;
    /**
     * Shared by every ClipCopyTask; EmptyTaskCallback ignores both start and finish.
     */
    public final ClipCopyTask.ClipCopyListener deleteCallback;
    /**
     * Holds the most recent ClipDeleteTask, which CopyClickListener starts, so onDestroy can
     * cancel it.
     */
    public ClipDeleteTask copyTask;
    /**
     * Shared by every ClipDeleteTask; TaskFinishListener closes the screen when the task finishes.
     */
    public final ClipDeleteTask.ClipDeleteListener copyCallback;

    public class ContentSettingsMenuListener implements TitleBar.ButtonClickListener {
        @Override
        public void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
            ClipboardManagerContentActivity.this.startActivity(
                new Intent(ClipboardManagerContentActivity.this, ClipboardManagerSettingsActivity.class));
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ClipboardManagerContentActivity.this.finish();
        }
    }

    public class EmptyTaskCallback implements ClipCopyTask.ClipCopyListener {
        /**
         * The activity argument is not stored; the inner class already reaches its outer instance.
         */
        public EmptyTaskCallback(ClipboardManagerContentActivity activity) {
        }

        @Override
        public void onStart(String startsWith) {
        }

        @Override
        public void onFinish(boolean success) {
        }
    }

    public class TaskFinishListener implements ClipDeleteTask.ClipDeleteListener {
        @Override
        public void onStart(String startsWith) {
        }

        @Override
        public void onFinish(boolean success) {
            // Closes the screen whether success is true or false.
            ClipboardManagerContentActivity.this.finish();
        }
    }

    public class CopyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each click builds a new task and overwrites copyTask, so onDestroy reaches only the
            // latest one.
            ClipboardManagerContentActivity.this.copyTask = new ClipDeleteTask(
                ClipboardManagerContentActivity.this);
            ClipboardManagerContentActivity.this.copyTask.setListener(ClipboardManagerContentActivity.this.copyCallback);
            TaskExecutor.executeAsync(
                ClipboardManagerContentActivity.this.copyTask,
                ClipboardManagerContentActivity.this.clipContent);
        }
    }

    public class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // As with copyTask, each click replaces deleteTask, and only the latest task is
            // cancelled on destroy.
            ClipboardManagerContentActivity.this.deleteTask = new ClipCopyTask(
                ClipboardManagerContentActivity.this);
            ClipboardManagerContentActivity.this.deleteTask.setListener(ClipboardManagerContentActivity.this.deleteCallback);
            TaskExecutor.executeAsync(
                ClipboardManagerContentActivity.this.deleteTask,
                ClipboardManagerContentActivity.this.clipContent);
        }
    }

    public ClipboardManagerContentActivity() {
        // Both callbacks are created once per activity and reused for every task these buttons
        // start.
        this.deleteCallback = new EmptyTaskCallback(this);
        this.copyCallback = new TaskFinishListener();
    }

    public static void start(Activity activity, ClipContent content) {
        Intent intent = new Intent(activity, ClipboardManagerContentActivity.class);
        // The key must match the one onCreate reads; ClipContent's CREATOR rebuilds the object on
        // the receiving side.
        intent.putExtra("clip_board_content", content);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_clipboard_manager_content);
        Intent intent = getIntent();
        // When the intent lacks the clip, the screen finishes and returns before building views,
        // because initViews reads clipContent's fields.
        if (intent != null) {
            this.clipContent = (ClipContent) intent.getParcelableExtra("clip_board_content");
            if (this.clipContent == null) {
                finish();
                return;
            }
        }
        setupTitleBar();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (this.copyTask != null) {
            // The listener is cleared before cancelling, so a task that still completes no longer
            // calls back into this destroyed activity.
            this.copyTask.setListener(null);
            this.copyTask.cancel(true);
            this.copyTask = null;
        }
        if (this.deleteTask != null) {
            this.deleteTask.setListener(null);
            this.deleteTask.cancel(true);
            this.deleteTask = null;
        }
        super.onDestroy();
    }

    public final void setupTitleBar() {
        List<TitleBar.ButtonItem> buttonItems = new ArrayList<>();
        TitleBar.ButtonItem settingsItem = new TitleBar.ButtonItem(
            new TitleBar.ButtonIcon(R.drawable.ic_vector_setting),
            new TitleBar.ButtonText(R.string.settings),
            new ContentSettingsMenuListener());
        buttonItems.add(settingsItem);
        TitleBar.Configurator configurator = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_clipboard_manager);
        configurator.setDefaultLeftButton(new CloseClickListener());
        configurator.setRightButtons(buttonItems);
        // Only the settings button is configured here, so the right-button count is 1.
        configurator.setRightButtonCount(TitleBar.TitleMode.View, 1);
        configurator.setReserveMoreSlot(TitleBar.TitleMode.View, true);
        configurator.apply();
    }

    /**
     * Fills the relative time and the text into R.id.Q. btn_copy gets DeleteClickListener, which
     * runs a ClipCopyTask, and btn_delete gets CopyClickListener, which runs a ClipDeleteTask that
     * closes the screen when it finishes.
     */
    public final void initViews() {
        ((TextView) findViewById(R.id.tv_time)).setText(
            TimeFormatter.formatRelativeTime(this, this.clipContent.timestamp));
        ((TextView) findViewById(R.id.Q)).setText(this.clipContent.text);
        ((Button) findViewById(R.id.btn_copy)).setOnClickListener(new DeleteClickListener());
        ((Button) findViewById(R.id.btn_delete)).setOnClickListener(new CopyClickListener());
    }
}
