/*
 * Builds a developer screen of build, device, channel and preference facts, and lets several rows
 * change or copy them. setupInfoList assembles the rows, sets a new adapter and starts two
 * asynchronous lookups: the advertising id on an AsyncTask thread, posted back to the UI thread,
 * and the FCM token through a Task listener. Each result fills its row's comment and is kept in a
 * field for copying. MiscInfoItemClickListener dispatches on row ids to switch the channel,
 * reapply the build channel, copy values or open one of two dialog fragments. The dialogs write to
 * AppPrefs and then call setupInfoList again so the list shows the new values.
 */
package com.lorririx.boost.main.ui.activity.developer;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.boost.config.AppPrefs;
import app.boost.config.ChannelHelper;
import app.device.AppInfoUtils;
import app.core.ThLogger;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;
import app.foreground.AppUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.KeyValueItem;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.view.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MiscInfoDebugActivity extends FCBaseActivity {

    /**
     * Tagged logger shared by the activity and its nested dialog fragments.
     */
    public static final ThLogger LOG = ThLogger.forTag("MiscInfoDebugActivity");

    /**
     * One listener serves every clickable row and branches on the id passed to each
     * ThinkIconTextItem constructor.
     */
    public final ThinkItem.ItemClickListener itemClickListener = new MiscInfoItemClickListener();

    /**
     * Kept as a field because the background lookup updates this row after setupInfoList has
     * returned; each rebuild of the list replaces it.
     */
    public ThinkIconTextItem advertisingIdItem;
    /**
     * Null until the background lookup succeeds; the copy action does nothing while it is empty.
     */
    public String advertisingId;
    /**
     * Null until the FCM token task succeeds; the copy action shows a "not found" toast while it
     * is empty.
     */
    public String pushToken;
    /**
     * Kept so onFcmTokenComplete can write the token into the row created by the latest list
     * build.
     */
    public ThinkIconTextItem pushTokenItem;

    // Advertising ID
    public final void fetchAdvertisingIdInBackground() {
        // The lookup blocks, so it runs off the UI thread; loadAdvertisingId posts the result
        // back.
        AsyncTask.execute(this::loadAdvertisingId);
    }

    public final String getInstallerPackageName() {
        // May be null when no installer is recorded; setupInfoList shows that case as "unknown".
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        LOG.trace("app installer: " + installer);
        return installer;
    }

    /**
     * Called from onCreate and again after every change made from a row or dialog. Each call
     * builds a new item list, so values from AppPrefs and ChannelHelper are read fresh, and it
     * restarts both asynchronous lookups.
     */
    public final void setupInfoList() {
        List<ThinkListItem> li = new LinkedList<>();


        // Build Type
        li.add(new KeyValueItem(this, 0, "Build Type",
                AppInfoUtils.isDebug() ? "Debug" : "Release"));

        // Android Id
        String androidId = AppUtils.getAndroidId(this);
        li.add(new KeyValueItem(this, 0, "Android Id", androidId));

        // Launch Count
        ThinkIconTextItem launchCountItem = new ThinkIconTextItem(this, 1, "Launch Count");
        // Concatenating with an empty string turns the stored count into text.
        launchCountItem.setValue("" + AppPrefs.getLaunchTimes(this));
        launchCountItem.setThinkItemClickListener(itemClickListener);
        li.add(launchCountItem);

        // Id 10 opens UpdateVersionCodeDialogFragment, seeded with this stored value.
        ThinkIconTextItem freshInstallVersionCodeItem = new ThinkIconTextItem(this, 10, "Fresh Install Version Code");
        freshInstallVersionCodeItem.setValue(String.valueOf(AppPrefs.getFreshInstallVersionCode(this)));
        freshInstallVersionCodeItem.setThinkItemClickListener(itemClickListener);
        li.add(freshInstallVersionCodeItem);

        // Initial Channel
        ChannelHelper.Channel initialChannel = ChannelHelper.getChannel(this);
        // Id 2 switches the stored channel when tapped, and the rebuilt list then shows the new
        // label here.
        ThinkIconTextItem initialChannelItem = new ThinkIconTextItem(this, 2, "Initial Channel");
        initialChannelItem.setValue(initialChannel.getLabel());
        initialChannelItem.setThinkItemClickListener(itemClickListener);
        li.add(initialChannelItem);

        // Build Channel
        ChannelHelper.Channel defaultChannel = ChannelHelper.getDefaultChannel();
        // Id 3 reapplies this build's default channel through ChannelHelper.applyChannel.
        ThinkIconTextItem defaultChannelItem = new ThinkIconTextItem(this, 3, "Build Channel");
        defaultChannelItem.setValue(defaultChannel.getLabel());
        defaultChannelItem.setThinkItemClickListener(itemClickListener);
        li.add(defaultChannelItem);

        // Google Advertising Id
        advertisingIdItem = new ThinkIconTextItem(this, 7, "Google Advertising Id");
        advertisingIdItem.setThinkItemClickListener(itemClickListener);
        li.add(advertisingIdItem);
        // Started only after the row exists, since showAdvertisingId writes to advertisingIdItem.
        fetchAdvertisingIdInBackground();


        ThinkIconTextItem pushTokenItem = new ThinkIconTextItem(this, 9, "Push Instance Token");
        pushTokenItem.setThinkItemClickListener(itemClickListener);
        // Stored in the field before the token request is sent, so onFcmTokenComplete updates this
        // row rather than one from an earlier build.
        this.pushTokenItem = pushTokenItem;
        li.add(pushTokenItem);

        ThinkIconTextItem appInstallerItem = new ThinkIconTextItem(this, 8, "BatteryDrainApp Installer");
        String installer = getInstallerPackageName();
        appInstallerItem.setValue(installer == null ? "unknown" : installer);
        appInstallerItem.setThinkItemClickListener(itemClickListener);
        li.add(appInstallerItem);


        // Has no click listener, so a tap does nothing; the id 2 action rewrites the stored value
        // shown here.
        ThinkIconTextItem promotionItem = new ThinkIconTextItem(this, 41, "Promotion Source");
        promotionItem.setValue(AppPrefs.getPromotionSource(this));
        li.add(promotionItem);

        ThinkList thinkList = findViewById(R.id.tlv_infos);
        ListAdapter adapter = new ListAdapter(li);
        thinkList.setAdapter(adapter);

        // Completion is delivered to onFcmTokenComplete, which relies on pushTokenItem already
        // being set above.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onFcmTokenComplete);

    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitle(TitleBar.TitleMode.View, "Misc Info");
        configurator.setDefaultLeftButton(this::onBackClicked);
        configurator.apply();
    }

    /**
     * Runs on the AsyncTask thread. A null info leaves advertisingId null but still posts the
     * update. On any of the three caught exceptions nothing is posted and the row keeps no
     * comment.
     */
    public void loadAdvertisingId() {
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
            advertisingId = idInfo != null ? idInfo.getId() : null;
            runOnUiThread(this::showAdvertisingId);
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
            // The advertising id stays unset
        }
    }

    /**
     * Touches a list item, so it must run on the UI thread; loadAdvertisingId posts it through
     * runOnUiThread.
     */
    public void showAdvertisingId() {
        advertisingIdItem.setComment(advertisingId);
    }

    /**
     * A failed task is logged with its exception and leaves pushToken and the row unchanged.
     */
    public void onFcmTokenComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            LOG.error("Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token
        String token = task.getResult();
        LOG.trace("Refreshed token: " + token);
        pushToken = token;
        pushTokenItem.setComment(pushToken);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_misc_info_debug);
        setupTitleBar();
        setupInfoList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ids match those given to the ThinkIconTextItem rows in setupInfoList; ids with no branch
     * here, such as 8, are ignored.
     */
    public class MiscInfoItemClickListener implements ThinkItem.ItemClickListener {
        @Override
        public void onItemClick(View itemView, int position, int id) {
            if (id == 1) {
                LaunchCountDialogFragment.newInstance().show(getSupportFragmentManager(), "LaunchCountDialogFragment");
            } else if (id == 2) {
                ChannelHelper.Channel currentChannel = ChannelHelper.getChannel(getApplicationContext());
                ChannelHelper.Channel toChannel;
                // NineApps becomes Global, and any other channel, Global included, becomes
                // NineApps. For example, a tap while on Global stores the code and label of
                // NineApps.
                if (currentChannel == ChannelHelper.Channel.NineApps) {
                    toChannel = ChannelHelper.Channel.Global;
                } else {
                    toChannel = ChannelHelper.Channel.NineApps;
                }
                // Both the channel code and the promotion source label are stored, then the list
                // is rebuilt to show them.
                AppPrefs.setChannelId(MiscInfoDebugActivity.this, toChannel.getCode());
                AppPrefs.setPromotionSource(MiscInfoDebugActivity.this, toChannel.getLabel());

                setupInfoList();

            } else if (id == 3) {
                ChannelHelper.applyChannel(MiscInfoDebugActivity.this);

                setupInfoList();

            } else if (id == 7) {
                // A null or empty id, from a lookup that has not finished or has failed, makes the
                // tap do nothing.
                if (!TextUtils.isEmpty(advertisingId)) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, advertisingId);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                }
            } else if (id == 9) {
                String pushToken = MiscInfoDebugActivity.this.pushToken;
                if (!TextUtils.isEmpty(pushToken)) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, pushToken);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MiscInfoDebugActivity.this, "PushInstanceToken is not found", Toast.LENGTH_SHORT).show();
                }
            } else if (id == 10) {
                // The current stored value becomes the dialog's starting text.
                UpdateVersionCodeDialogFragment.newInstance(AppPrefs.getFreshInstallVersionCode(MiscInfoDebugActivity.this))
                        .showDialog(MiscInfoDebugActivity.this, "UpdateVersionCodeDialogFragment");
            }
        }
    }

    /**
     * Two-option list dialog that edits the stored launch count and refreshes the host's list.
     */
    public static class LaunchCountDialogFragment extends BaseDialogFragment<MiscInfoDebugActivity> {

        public static LaunchCountDialogFragment newInstance() {
            return new LaunchCountDialogFragment();
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ListItem> items = new ArrayList<>();
            items.add(new ListItem(0, "Reset to 0"));
            items.add(new ListItem(1, "Increase"));

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle("Launch Count");
            builder.setItems(items, this::onOptionSelected);

            return builder.create();
        }

        /**
         * Option 0 writes 0, and option 1 adds one to the stored count, so 5 becomes 6; both then
         * rebuild the host's list. The cast needs the dialog's context to be a
         * MiscInfoDebugActivity.
         */
        public void onOptionSelected(DialogInterface dialogInterface, int option) {
            if (option == 0) {
                AppPrefs.setLaunchTimes(getContext(), 0);
                ((MiscInfoDebugActivity) getContext()).setupInfoList();
            } else if (option == 1) {
                AppPrefs.setLaunchTimes(getContext(), AppPrefs.getLaunchTimes(getContext()) + 1);
                ((MiscInfoDebugActivity) getContext()).setupInfoList();
            }
        }
    }

    public static class UpdateVersionCodeDialogFragment extends BaseDialogFragment<MiscInfoDebugActivity> {

        /**
         * The code is stored under "version_code" in the fragment arguments, where onCreateDialog
         * reads it back.
         */
        public static UpdateVersionCodeDialogFragment newInstance(long currentVersionCode) {
            UpdateVersionCodeDialogFragment fragment = new UpdateVersionCodeDialogFragment();
            Bundle args = new Bundle();
            args.putLong("version_code", currentVersionCode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            long versionCode = getArguments().getLong("version_code");
            MaterialEditText editText = new MaterialEditText(getContext());
            editText.setMetTextColor(ContextCompat.getColor(getHostActivity(), R.color.th_dialog_content_text));
            editText.setFloatingLabel(2);
            editText.setHint("Version Code");
            editText.setText(String.valueOf(versionCode));
            editText.setFloatingLabelText(null);
            editText.setSingleLine(true);
            // -1 and -2 are MATCH_PARENT for width and WRAP_CONTENT for height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            editText.setLayoutParams(params);
            // Only a numeric keyboard is offered; the text can still be empty or too large for an
            // int, and onPositiveClick handles both cases.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle("Update Version Code");
            builder.setCustomView(editText);
            // Passed a null listener; onShowDialog attaches the real handler so the dialog can
            // stay open on bad input.
            builder.setPositiveButton(R.string.ok, null);
            AlertDialog dialog = builder.create();

            // The positive button can only be fetched after the dialog is shown, so the handler is
            // attached in a show listener.
            dialog.setOnShowListener(dialogInterface -> onShowDialog(dialog, editText, dialogInterface));

            return dialog;
        }

        /**
         * Setting the button's own click listener takes the place of the default dismiss on click,
         * so onPositiveClick decides when to dismiss.
         */
        public void onShowDialog(AlertDialog dialog, MaterialEditText editText, DialogInterface dialogInterface) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(view -> onPositiveClick(editText, dialog, view));
        }

        /**
         * Empty text shakes the field. "12345" is stored as 12345, the list is rebuilt and the
         * dialog closes. "99999999999" exceeds the int range, so parseInt throws
         * NumberFormatException, the field shakes and the dialog stays open.
         */
        public void onPositiveClick(MaterialEditText editText, AlertDialog dialog, View view) {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                editText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
                return;
            }
            LOG.trace("version code: " + text);
            try {
                int code = Integer.parseInt(text);
                AppPrefs.setFreshInstallVersionCode(getHostActivity(), code);
                getHostActivity().setupInfoList();
                dialog.dismiss();
            } catch (NumberFormatException e) {
                editText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
            }
        }
    }
}
