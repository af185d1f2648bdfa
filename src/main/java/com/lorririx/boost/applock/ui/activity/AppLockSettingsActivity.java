/*
 * Builds the app lock settings screen as three lists (main, security, advanced) of toggle and
 * clickable items, each tagged with an integer item ID. A single shared toggle listener switches
 * on that ID and writes the new value to LockSettingsManager, AppLockSettings or LockManager. A
 * shared click listener either opens the lock-type dialog or starts the security question screen.
 * onCreate fetches the managers and builds the lists before onStart runs, and onStart then shows
 * the pattern or PIN item to match the stored lock type. The nested dialog calls back into its
 * host to launch the chosen lock setup screen.
 */
package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;

import app.lock.apps.LockManager;
import app.lock.apps.LockStateStore;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import app.core.ThLogger;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AppLockSettingsActivity extends AppLockSecureBaseActivity {
    /**
     * ID of the only item in the main list. The shared listeners tell items apart only by these
     * IDs, so each value must stay unique across all three lists.
     */
    private static final int ITEM_ID_ENABLE = 1;

    /**
     * IDs in the 100s belong to the security list and those in the 200s to the advanced list.
     */
    private static final int ITEM_ID_CHANGE_PASSWORD = 101;
    private static final int ITEM_ID_HIDDEN_LOCK_PATTERN_PATH = 102;
    private static final int ITEM_ID_RANDOM_PASSWORD_KEYBOARD = 103;
    private static final int ITEM_ID_SECURITY_QUESTION = 104;
    private static final int ITEM_ID_FINGER_PRINT_UNLOCK = 105;
    private static final int ITEM_ID_DELAY_LOCK = 201;
    private static final int ITEM_ID_LOCK_NEW_APP = 202;
    private static final int ITEM_ID_VIBRATION_FEEDBACK = 203;

    public static final ThLogger LOG = ThLogger.forClass(AppLockSettingsActivity.class);
    /**
     * One click listener and one toggle listener instance are attached to every item and dispatch
     * on the item ID they receive.
     */
    public final ThinkItem.ItemClickListener itemClickListener =
            new ItemClickListener();
    public final ThinkToggleItem.ToggleButtonClickListener toggleListener =
            new ToggleChangeListener();
    /**
     * Both managers are fetched in onCreate before the items are built, so the toggle listener
     * always finds them set when a toggle fires.
     */
    public LockSettingsManager settings;
    public LockManager lockManager;
    /**
     * Kept as fields, unlike the other items, because onStart shows one and hides the other
     * depending on the current lock type.
     */
    public ThinkToggleItem patternPathItem;
    public ThinkToggleItem randomPasswordKeyboardItem;

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.settings);
        configurator.setDefaultLeftButton(new FinishClickListener());
        configurator.apply();
    }

    /**
     * Fills the three lists already in the layout, so setContentView must run first; each section
     * looks up its list by view ID.
     */
    public final void setupItems() {
        setupMainSection();
        setupSecuritySection();
        setupAdvancedSection();
    }

    public final void setupMainSection() {
        List<ThinkListItem> itemList = new ArrayList<>();

        // The initial toggle state comes from the stored enable flag; later changes go through
        // toggleListener.
        ThinkToggleItem item = new ThinkToggleItem(this, ITEM_ID_ENABLE,
                getString(R.string.enable), AppLockSettings.isLockEnabled(this));
        item.setToggleButtonClickListener(toggleListener);
        itemList.add(item);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ListAdapter adapter = new ListAdapter(itemList);
        thinkList.setAdapter(adapter);
    }

    public final void setupSecuritySection() {
        List<ThinkListItem> itemList = new ArrayList<>();

        // Change password
        ThinkItem item = new ThinkIconTextItem(this,
                ITEM_ID_CHANGE_PASSWORD, getString(R.string.item_text_change_password));
        item.setThinkItemClickListener(itemClickListener);
        itemList.add(item);

        // Hidden lock pattern path
        patternPathItem = new ThinkToggleItem(this,
                ITEM_ID_HIDDEN_LOCK_PATTERN_PATH,
                getString(R.string.item_text_hidden_lock_pattern_path),
                AppLockSettings.isHidePatternPathEnabled(this));
        patternPathItem.setComment(getString(R.string.item_comment_hidden_lock_pattern_path));
        patternPathItem.setToggleButtonClickListener(toggleListener);
        itemList.add(patternPathItem);

        // Random password keyboard
        randomPasswordKeyboardItem = new ThinkToggleItem(this,
                ITEM_ID_RANDOM_PASSWORD_KEYBOARD,
                getString(R.string.item_text_random_password_keyboard),
                AppLockSettings.isRandomPasswordKeyboardEnabled(this));
        randomPasswordKeyboardItem.setComment(
                getString(R.string.item_comment_random_password_keyboard));
        randomPasswordKeyboardItem.setToggleButtonClickListener(toggleListener);
        itemList.add(randomPasswordKeyboardItem);

        // Security question
        item = new ThinkIconTextItem(this,
                ITEM_ID_SECURITY_QUESTION, getString(R.string.item_text_security_question));
        item.setThinkItemClickListener(itemClickListener);
        itemList.add(item);

        // Fingerprint unlock is offered only when the state store reports support. Otherwise its
        // item is never added, so ID 105 can never reach the toggle listener.
        LockStateStore stateStore = LockStateStore.getInstance(this);
        if (stateStore.isLockSupported()) {
            ThinkToggleItem fingerprintUnlockItem = new ThinkToggleItem(this,
                    ITEM_ID_FINGER_PRINT_UNLOCK,
                    getString(R.string.item_text_fingerprint_unlock),
                    AppLockSettings.isFingerprintUnlockEnabled(this));
            fingerprintUnlockItem.setToggleButtonClickListener(toggleListener);
            itemList.add(fingerprintUnlockItem);
        }

        ThinkList thinkList = findViewById(R.id.tl_security);
        ListAdapter adapter = new ListAdapter(itemList);
        thinkList.setAdapter(adapter);
    }

    public final void setupAdvancedSection() {
        List<ThinkListItem> itemList = new ArrayList<>();

        ThinkToggleItem item = new ThinkToggleItem(this, ITEM_ID_DELAY_LOCK,
                getString(R.string.item_text_delay_lock), AppLockSettings.isDelayLockEnabled(this));
        item.setComment(getString(R.string.item_comment_delay_lock));
        item.setToggleButtonClickListener(toggleListener);
        itemList.add(item);

        item = new ThinkToggleItem(this, ITEM_ID_LOCK_NEW_APP,
                getString(R.string.item_text_lock_new_app_tip),
                AppLockSettings.isLockNewAppsHintEnabled(this));
        item.setToggleButtonClickListener(toggleListener);
        itemList.add(item);

        // The vibration toggle is added only if the system returns a vibrator service that reports
        // hardware. A null service or no vibrator leaves the advanced list with two items.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            item = new ThinkToggleItem(this, ITEM_ID_VIBRATION_FEEDBACK,
                    getString(R.string.item_text_vibration_feedback),
                    AppLockSettings.isVibrationFeedbackEnabled(this));
            item.setToggleButtonClickListener(toggleListener);
            itemList.add(item);
        }

        ThinkList thinkList = findViewById(R.id.tl_advanced);
        ListAdapter adapter = new ListAdapter(itemList);
        thinkList.setAdapter(adapter);
    }

    // Lock type 1 is pattern, 2 is PIN
    public final void openLockSetup(int lockType) {
        // Any value other than 1 or 2 is logged and opens nothing; for example, openLockSetup(3)
        // only writes an error.
        if (lockType == 1) {
            startActivity(new Intent(this, ChooseLockPatternActivity.class));
        } else if (lockType == 2) {
            startActivity(new Intent(this, ChooseLockPinActivity.class));
        } else {
            LOG.error("Unexpected lockType: " + lockType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applock_settings);

        // The managers are fetched before setupItems so the listeners attached there can use them.
        settings = LockSettingsManager.getInstance(this);
        lockManager = LockManager.getInstance(this);

        setupTitleBar();
        setupItems();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including the return from the pattern or PIN setup screen, so the
        // visible item and its toggle follow the lock type stored now. Type 1 shows the
        // pattern-path item and hides the keyboard item, and type 2 does the reverse. Any other
        // type leaves both items as they were.
        int lockType = AppLockSettings.getLockType(this);
        if (lockType == 1) {
            patternPathItem.setVisibility(View.VISIBLE);
            patternPathItem.setToggleButtonStatus(AppLockSettings.isHidePatternPathEnabled(this));

            randomPasswordKeyboardItem.setVisibility(View.GONE);
        } else if (lockType == 2) {
            patternPathItem.setVisibility(View.GONE);

            randomPasswordKeyboardItem.setVisibility(View.VISIBLE);
            randomPasswordKeyboardItem.setToggleButtonStatus(
                    AppLockSettings.isRandomPasswordKeyboardEnabled(this));
        }
    }

    /**
     * Lets the user pick pattern or PIN before changing the password, and reaches the settings
     * screen through its host activity.
     */
    public static class ChooseLockTypeDialog extends BaseDialogFragment<AppLockSettingsActivity> {
        public static ChooseLockTypeDialog newInstance() {
            return new ChooseLockTypeDialog();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The custom view holds the pattern and PIN choices. Each choice gets its own
            // listener, which passes the matching lock type to the host.
            View customView = View.inflate(getContext(), R.layout.dialog_choose_applock_type,
                    null);
            customView.findViewById(R.id.v_pattern)
                    .setOnClickListener(new PatternOptionClickListener());
            customView.findViewById(R.id.v_pin)
                    .setOnClickListener(new PinOptionClickListener());

            AlertBuilder alert = new AlertBuilder(getContext());
            alert.setTitle(R.string.dialog_title_choose_lock_type);
            alert.setCustomView(customView);

            return alert.create();
        }

        public class PatternOptionClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Dismisses first, then launches setup only if the fragment still returns a host
                // activity; a null host skips the launch.
                dismiss();

                AppLockSettingsActivity activity = getHostActivity();
                if (activity != null) {
                    activity.openLockSetup(1);
                }
            }
        }

        public class PinOptionClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                dismiss();

                // Same flow as the pattern option, passing lock type 2 for PIN.
                AppLockSettingsActivity activity = getHostActivity();
                if (activity != null) {
                    activity.openLockSetup(2);
                }
            }
        }
    }

    /**
     * Handler for the default left button of the title bar; it closes the settings screen.
     */
    public class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ItemClickListener implements ThinkItem.ItemClickListener {
        @Override
        public void onItemClick(View view, int positionInDataSet, int itemId) {
            if (itemId == ITEM_ID_CHANGE_PASSWORD) {
                // The string is the tag under which the dialog fragment is shown.
                ChooseLockTypeDialog.newInstance()
                        .showDialog(AppLockSettingsActivity.this,
                                "ChooseLockTypeDialogFragment");
            } else if (itemId == ITEM_ID_SECURITY_QUESTION) {
                startActivity(new Intent(AppLockSettingsActivity.this,
                        SecurityQuestionActivity.class));
            }
        }
    }

    public class ToggleChangeListener implements ThinkToggleItem.ToggleButtonClickListener {
        @Override
        public boolean onBeforeToggle(View view, int positionInDataSet, int itemId,
                                      boolean checked) {
            // Returning true lets every toggle go through; no item can veto a change.
            return true;
        }

        @Override
        public void onToggleClick(View view, int positionInDataSet, int itemId,
                                  boolean checked) {
            if (itemId == ITEM_ID_ENABLE) {
                // Stores the new enabled state, then starts monitoring when switched on and stops
                // it when switched off.
                LockManager.getInstance(AppLockSettingsActivity.this).setLockEnabled(checked);

                if (checked) {
                    lockManager.startMonitor();
                } else {
                    lockManager.stopMonitor();
                }
            } else if (itemId == ITEM_ID_FINGER_PRINT_UNLOCK) {
                // Each remaining ID writes only its own setting. The lock-new-apps hint is stored
                // through AppLockSettings rather than the settings manager, and an unknown ID does
                // nothing.
                settings.setFingerprintUnlock(checked);
            } else if (itemId == ITEM_ID_HIDDEN_LOCK_PATTERN_PATH) {
                settings.setHidePatternPath(checked);
            } else if (itemId == ITEM_ID_RANDOM_PASSWORD_KEYBOARD) {
                settings.setRandomPasswordKeyboard(checked);
            } else if (itemId == ITEM_ID_DELAY_LOCK) {
                settings.setDelayLockEnabled(checked);
            } else if (itemId == ITEM_ID_LOCK_NEW_APP) {
                AppLockSettings.setLockNewAppsHintEnabled(AppLockSettingsActivity.this, checked);
            } else if (itemId == ITEM_ID_VIBRATION_FEEDBACK) {
                settings.setVibrationFeedback(checked);
            }
        }
    }
}
