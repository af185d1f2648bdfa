/*
 * Settings screen for a toolbar, with one toggle that turns it on or off and three check items
 * that choose its style. A theme click maps the item id to a style number and, when the toolbar is
 * enabled, calls enableToolbar again. A toggle click with checked true is held back in
 * onBeforeToggle and routed to one of two dialogs, depending on whether notification access is
 * granted. The dialogs can disable the toolbar directly, or send the user to grant access and set
 * awaitingPermission so that onStart finishes the turn-off on return. onStart redraws the toggle
 * and the check marks each time the screen starts.
 */
package com.lorririx.boost.toolbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.toolbar.service.ToolbarService;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkCheckItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.boost.config.PermissionHelper;
import app.foreground.ForegroundServiceStarter;
import permission.guide.core.TipIndicator;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;
import app.toolbar.service.ToolbarSettings;
import app.toolbar.notification.ToolbarEnabler;

public class ToolbarSettingActivity extends FCBaseActivity {

    /**
     * Keyed by style number 1 to 3, the same numbers onThemeItemClick produces, so
     * updateThemeChecks can find the item to check by direct lookup; null until initThemeList
     * runs.
     */
    public SparseArray<ThinkCheckItem> themeItems;

    /**
     * Set when either dialog sends the user to grant notification access; onStart clears it on the
     * next return and then checks whether access was granted.
     */
    public boolean awaitingPermission = false;

    public final ThinkToggleItem.ToggleButtonClickListener enableToggleListener = new ToolbarEnableListener();
    public final ThinkItem.ItemClickListener themeClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int id) {
            onThemeItemClick(view, position, id);
        }
    };

    /**
     * Both lists get fresh adapters, and themeItems is replaced, so check marks must be set again
     * afterwards, as onStart does.
     */
    public final void refreshAll() {
        initEnableList();
        initThemeList();
    }

    public final void initThemeList() {
        themeItems = new SparseArray<>();
        List<ThinkListItem> listItem = new ArrayList<>();

        // Item ids 101 to 103 identify the click in onThemeItemClick, while the SparseArray keys 1
        // to 3 are the style numbers; for example the white item has id 102 and key 2.
        ThinkCheckItem checkItem = new ThinkCheckItem(this, 101, getString(R.string.follow_system));
        checkItem.setThinkItemClickListener(themeClickListener);
        themeItems.put(1, checkItem);
        listItem.add(checkItem);

        checkItem = new ThinkCheckItem(this, 102, getString(R.string.white));
        checkItem.setThinkItemClickListener(themeClickListener);
        themeItems.put(2, checkItem);
        listItem.add(checkItem);

        checkItem = new ThinkCheckItem(this, 103, getString(R.string.black));
        checkItem.setThinkItemClickListener(themeClickListener);
        themeItems.put(3, checkItem);
        listItem.add(checkItem);

        ThinkList list = (ThinkList) findViewById(R.id.tl_style);
        list.setAdapter(new ListAdapter(listItem));
    }

    public final void initEnableList() {
        ThinkToggleItem toggleItem;
        List<ThinkListItem> listItem = new ArrayList<>();

        // Toggle id 1 is the id ToolbarEnableListener reacts to; the initial state is read from
        // ToolbarSettings on each call, so calling this again redraws the toggle after the setting
        // changes.
        toggleItem = new ThinkToggleItem(this, 1, getString(R.string.enable), ToolbarSettings.isToolbarEnabled(this));
        toggleItem.setToggleButtonClickListener(enableToggleListener);
        listItem.add(toggleItem);

        ThinkList list = (ThinkList) findViewById(R.id.tl_enable);
        list.setAdapter(new ListAdapter(listItem));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_setting);
        initTitleBar();
        refreshAll();
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_toolbar);
        configurator.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        configurator.apply();
    }

    @Override
    public void onStart() {
        super.onStart();

        TipIndicator.hideTip(this);

        // Back from the notification access screen: turn the toolbar off once access is granted
        if(awaitingPermission){
            awaitingPermission = false;
            if(PermissionHelper.isNotificationGranted(this)){
                ToolbarEnabler.getInstance(this).disableToolbar();
            }
        }

        // Runs on every start, not only on creation, so the toggle and check marks follow changes
        // made while the screen was hidden, for example by the dialogs or the access screen.
        initEnableList();
        updateThemeChecks();
    }

    public final void updateThemeChecks(){
        if(themeItems == null){
            return;
        }
        int style = ToolbarSettings.getToolbarStyle(this);
        // Clears every check, then checks the item keyed by the stored style; the style must be 1,
        // 2 or 3, the only keys initThemeList puts.
        int size = themeItems.size();
        for(int i = 0; i < size; i++){
            themeItems.valueAt(i).setChecked(false);
        }
        themeItems.get(style).setChecked(true);
    }

    /**
     * Without notification access this suggests granting it; with access it opens the confirm
     * dialog with newInstance(true).
     */
    public final void showNotificationDialog() {
        if (!PermissionHelper.isNotificationGranted(this)) {
            SuggestGrantPermissionDialogFragment.newInstance().showDialog(ToolbarSettingActivity.this, "SuggestGrantPermissionDialogFragment");
        } else {
            ConfirmDisableNotificationDialogFragment.newInstance(true).showDialog(ToolbarSettingActivity.this, "ConfirmDisableNotificationDialogFragment");
        }
    }

    /**
     * Without notification access it opens the confirm dialog in its ask-permission form and
     * returns before disabling; with access it disables the toolbar and redraws the toggle.
     */
    public final void disableToolbar() {
        initEnableList();
        if (!PermissionHelper.isNotificationGranted(this)) {
            ConfirmDisableNotificationDialogFragment.newInstance(false).showDialog(ToolbarSettingActivity.this, "ConfirmDisableNotificationDialogFragment");
            return;
        }
        ToolbarEnabler.getInstance(this).disableToolbar();
        initEnableList();
    }

    public void onThemeItemClick(View view, int position, int id){
        // Starting at 1 means any unknown id also ends with the follow-system style.
        int toolbarStyle = 1;
        switch (id){
            case 101:
                // No break here: the follow-system case logs its event and falls into default,
                // which sets style 1. For example id 102 sets style 2, and updateThemeChecks then
                // checks the item keyed 2.
                EasyTracker.getInstance().sendEvent("toolbar_system_theme", null);
            default:
                toolbarStyle = 1;
                break;
            case 102:
                toolbarStyle = 2;
                EasyTracker.getInstance().sendEvent("toolbar_white_theme", null);
                break;
            case 103:
                toolbarStyle = 3;
                EasyTracker.getInstance().sendEvent("toolbar_dark_theme", null);
                break;
        }
        ToolbarSettings.isStyleEnabled(this, toolbarStyle);
        updateThemeChecks();

        // enableToolbar is called again only when the toolbar is already enabled; when it is off,
        // only the check marks are redrawn.
        if(ToolbarSettings.isToolbarEnabled(this)){
            ToolbarEnabler toolbarEnabler = ToolbarEnabler.getInstance(this);
            toolbarEnabler.enableToolbar();
        }
    }

    /**
     * Acts only on toggle id 1: when checked it starts the toolbar service and registers
     * ToolbarService with ForegroundServiceStarter, otherwise it only clears the registered class.
     */
    public class ToolbarEnableListener implements ThinkToggleItem.ToggleButtonClickListener{

        @Override
        public void onToggleClick(View view, int position, int id, boolean checked) {
            if(id == 1) {
                if (checked) {
                    ToolbarEnabler toolbarEnabler = ToolbarEnabler.getInstance(ToolbarSettingActivity.this);
                    toolbarEnabler.startToolbarServiceOnEnable();
                    ForegroundServiceStarter.getInstance(ToolbarSettingActivity.this).setResidentServiceClass(ToolbarService.class);
                } else {
                    ForegroundServiceStarter.getInstance(ToolbarSettingActivity.this).setResidentServiceClass(null);
                }
            }
        }

        @Override
        public boolean onBeforeToggle(View view, int position, int id, boolean checked) {
            // When checked is true, the dialog is shown and false is returned so the toggle does not
            // switch here. The dialogs decide whether the toolbar is turned off.
            if(checked) {
                showNotificationDialog();
                return false;
            }
            return true;
        }
    }

    /**
     * Confirms turning the toolbar off. The has_granted_permission argument picks the message and
     * the positive button: with access it reads still use and has no listener, without access it
     * sends the user to grant access. The turn-off button is added only below Android O or when
     * access is granted at the time the dialog is built.
     */
    public static class ConfirmDisableNotificationDialogFragment extends BaseDialogFragment<ToolbarSettingActivity> {

        public static ConfirmDisableNotificationDialogFragment newInstance(boolean hasGrantedPermission) {
            ConfirmDisableNotificationDialogFragment fragment = new ConfirmDisableNotificationDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("has_granted_permission", hasGrantedPermission);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();

            boolean hasGrantedPermission = args.getBoolean("has_granted_permission");

            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());

            builder.setTitle(R.string.dialog_title_confirm_turn_off);

            String message;
            if (hasGrantedPermission) {
                message = getString(R.string.dialog_msg_confirm_turn_off_notification, getString(R.string.app_name));
            } else {
                message = getString(R.string.dialog_msg_confirm_turn_off_notification_ask_permission_twice, getString(R.string.app_name));
            }
            builder.setMessage(message);

            int positionText = hasGrantedPermission ? R.string.still_use : R.string.btn_grant_turn_off;
            DialogInterface.OnClickListener onClickListener = hasGrantedPermission ? null : new module.toolbox.main.toolbar.ui.listener.GrantPermissionListener(ConfirmDisableNotificationDialogFragment.this);
            builder.setPositiveButton(positionText, onClickListener);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionHelper.isNotificationGranted(getContext())) {
                int neutralTextId = hasGrantedPermission ? R.string.turn_off : R.string.btn_just_turn_off;
                builder.setNeutralButton(neutralTextId, new module.toolbox.main.toolbar.ui.listener.ConfirmTurnOffListener(ConfirmDisableNotificationDialogFragment.this));
            }

            return builder.create();
        }

        /**
         * Disables the toolbar and redraws the host's toggle; nothing happens when the fragment
         * has no host activity.
         */
        public void onConfirmTurnOff(DialogInterface dialog, int which) {
            ToolbarSettingActivity activity = getHostActivity();
            if (activity != null) {
                ToolbarEnabler toolbarEnabler = ToolbarEnabler.getInstance(activity);
                toolbarEnabler.disableToolbar();
                activity.initEnableList();
            }
        }

        /**
         * Opens the notification access request and marks the host as waiting, so that the host's
         * onStart can complete the turn-off once the user returns with access granted.
         */
        public void onGrantPermissionClick(DialogInterface dialog, int which) {
            EasyTracker.getInstance().sendEvent("click_bind_notification", null);
            PermissionHelper.requestNotificationAccess(getActivity());
            getHostActivity().awaitingPermission = true;
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context != null) {
                // Done after super.onStart, which shows the dialog, because AlertDialog buttons
                // exist only once the dialog has been created.
                AlertDialog dlg = (AlertDialog) getDialog();
                // Tints the neutral button gray.
                dlg.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    /**
     * Shown when turning off without notification access. onCreateView wires its three layout
     * buttons to keep the toolbar, to turn it off through the host's disableToolbar, or to go and
     * grant access.
     */
    public static class SuggestGrantPermissionDialogFragment extends BaseDialogFragment<ToolbarSettingActivity> {

        public static SuggestGrantPermissionDialogFragment newInstance() {
            return new SuggestGrantPermissionDialogFragment();
        }

        public void onStillUseClick(View view) {
            if (this.getActivity() != null) {
                this.dismissDialog(this.getActivity());
            }

        }

        /**
         * The host's disableToolbar checks access again, so without it this opens the confirm
         * dialog in its ask-permission form instead of disabling right away.
         */
        public void onTurnOffClick(View view) {
            ToolbarSettingActivity activity = this.getHostActivity();
            if (activity != null) {
                activity.disableToolbar();
                this.dismissDialog(this.getActivity());
            }

        }

        /**
         * The access request opens before the dialog is dismissed; awaitingPermission lets the
         * host finish the turn-off in its onStart.
         */
        public void onGrantClick(View view) {
            EasyTracker.getInstance().sendEvent("click_bind_notification", null);
            PermissionHelper.requestNotificationAccess(this.getActivity());
            this.getHostActivity().awaitingPermission = true;
            if (this.getActivity() != null) {
                this.dismissDialog(this.getActivity());
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_suggest_grant_permission_toolbar, container);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            String descStr = this.getString(R.string.dialog_msg_confirm_turn_off_notification_ask_permission, new Object[]{this.getString(R.string.app_name_big_case)});

            tvDesc.setText(descStr);

            Button button = view.findViewById(R.id.btn_still_use);
            button.setOnClickListener(new module.toolbox.main.toolbar.ui.listener.StillUseClickListener(SuggestGrantPermissionDialogFragment.this));

            Button turnOffButton = (Button) view.findViewById(R.id.btn_turn_off);
            turnOffButton.setOnClickListener(new module.toolbox.main.toolbar.ui.listener.TurnOffClickListener(SuggestGrantPermissionDialogFragment.this));

            Button btnGrant = (Button) view.findViewById(R.id.btn_grant);
            btnGrant.setOnClickListener(new module.toolbox.main.toolbar.ui.listener.GrantClickListener(SuggestGrantPermissionDialogFragment.this));

            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            Activity activity = this.getActivity();
            if (activity != null) {
                Window window = this.getDialog().getWindow();
                WindowManager wm = activity.getWindowManager();
                if (window != null) {
                    // Dialog width is display width minus 96 px, for example 1080 gives 984.
                    int width = wm.getDefaultDisplay().getWidth();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = width - 96;
                    // Height follows the content; only the width is fixed.
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(params);
                }
            }
        }
    }

    /**
     * Used by the title bar's left button.
     */
    public void onBackClick(View v){
        finish();
    }
}
