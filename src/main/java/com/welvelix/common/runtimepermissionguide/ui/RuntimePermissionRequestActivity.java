/*
 * Asks the user for a set of runtime permissions and reports the outcome as a broadcast through
 * RuntimePermissionHelper. onCreate finishes at once with a granted result when every permission
 * is already held. Otherwise it lays out the screen, optionally in transparent mode, and then
 * either shows a suggestion dialog whose grant button calls requestPermissions or calls
 * requestPermissions directly. requestPermissions opens either the system permission prompt or the
 * app details settings screen, depending on PermissionDeniedStore. Both routes use one request
 * code: onRequestPermissionsResult sorts the answers into grantedPermissions and
 * deniedPermissions, onActivityResult re-checks each permission, and each ends in
 * finishWithResult.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.ThLogger;
import app.permission.group.PermissionGroup;
import app.ui.dialog.BaseDialogFragment;
import runtime.permission.RuntimePermissionHelper;
import runtime.permission.PermissionDeniedStore;

public class RuntimePermissionRequestActivity extends ThemedBaseActivity {

    public static final ThLogger LOG = ThLogger.forClass(RuntimePermissionRequestActivity.class);

    private static final String KEY_PERMISSIONS = "key_permission_groups";

    /**
     * Carries the string resource id passed as displayTitle to start; it becomes the title bar
     * text and the argument of the suggestion dialog's message.
     */
    private static final String KEY_FROM_ACTIVITY = "key_from_activity";

    /**
     * Shared by the system permission prompt and the settings screen; each result callback checks
     * only this value.
     */
    private static final int APP_SETTINGS_REQUEST_CODE = 11145;
    private static final String TAG_SUGGEST_DIALOG = "SuggestGrantRuntimePermissionDialogFragment";

    public String[] permissions;
    public int fromActivity;

    /**
     * Created in onCreate only after the permissions extra is found. These lists hold exactly what
     * finishWithResult broadcasts.
     */
    public List<String> grantedPermissions;
    public List<String> deniedPermissions;

    /**
     * displayTitle must be a string resource, since the dialog and the title bar resolve it. A
     * statusBarColor of 0 leaves the background unchanged, because onCreate treats 0 as unset.
     */
    public static void start(Context context, String[] permissions, @StringRes int displayTitle, @ColorInt int statusBarColor, boolean showSuggestDialog, boolean transparent) {
        Intent intent = new Intent(context, RuntimePermissionRequestActivity.class);
        intent.putExtra(KEY_FROM_ACTIVITY, displayTitle);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra("background_color", statusBarColor);
        intent.putExtra("show_suggestion_dialog", showSuggestDialog);
        intent.putExtra("transparent_mode", transparent);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Null groups are skipped. Otherwise the store is called with true for the group, the
     * counterpart of the false that finishWithResult passes after a full grant.
     */
    public final void openSettingsForGroup(PermissionGroup group) {
        if (group != null) {
            PermissionDeniedStore.isAlwaysDenied(this, group, true);
        }
    }

    /**
     * The loop stops at the first permission for which isGroupGranted returns true, and a
     * permission with no group counts as true. In that case the app settings screen opens instead
     * of the system prompt, for all requested permissions at once.
     */
    public final void requestPermissions() {
        boolean shouldOpenSettings = false;

        for (String permission : permissions) {

            PermissionGroup group = RuntimePermissionHelper.findPermissionGroup(permission);

            boolean isAlwaysDenied = isGroupGranted(group);
            if (isAlwaysDenied) {
                shouldOpenSettings = true;
                break;
            }
        }


        // Pick whether system runtime permissions or app settings should be displayed.
        if (shouldOpenSettings) {
            openAppSettings(this);
        } else {
            ActivityCompat.requestPermissions(this, permissions, APP_SETTINGS_REQUEST_CODE);
        }
    }

    /**
     * The broadcast carries whatever the two lists hold at this moment. Only after a full grant is
     * each permission's group passed to the store with false, and that happens before the activity
     * finishes.
     */
    public final void finishWithResult(boolean isGranted) {
        RuntimePermissionHelper.sendResultBroadcast(this, grantedPermissions, deniedPermissions, isGranted);

        if (isGranted) {
            for (String permission : permissions) {
                PermissionGroup group = RuntimePermissionHelper.findPermissionGroup(permission);
                PermissionDeniedStore.isAlwaysDenied(this, group, false);
            }
        }

        finish();
    }

    /**
     * True for a null group or when the store's default check matches the group;
     * requestPermissions uses this to send the user to settings.
     */
    public final boolean isGroupGranted(PermissionGroup group) {
        return group == null || PermissionDeniedStore.isAlwaysDeniedDefault(this, group);
    }

    /**
     * Non-transparent mode shows the configured title bar. Transparent mode hides the bar and
     * makes the content background transparent, which also replaces any background_color that
     * onCreate applied just before.
     */
    public final void applyWindowMode(boolean transparent) {
        if (!transparent) {
            setupTitleBar();
            return;
        }

        findViewById(R.id.title_bar).setVisibility(View.GONE);
        findViewById(android.R.id.content).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
    }

    /**
     * Starts settings for a result. A Handler on the current thread's looper then starts the guide
     * 500 ms later, listing the group of every requested permission, so the guide is launched
     * after the settings screen.
     */
    public final void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",
                context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, APP_SETTINGS_REQUEST_CODE);

        List<PermissionGroup> runtimePermissionGroups = new ArrayList<>();
        for (String permission : permissions) {
            PermissionGroup group = RuntimePermissionHelper.findPermissionGroup(permission);
            runtimePermissionGroups.add(group);
        }

        new Handler().postDelayed(new GroupsRunnable(runtimePermissionGroups), 500);
    }

    public final void setupTitleBar() {
        // The list stays empty, so the bar has only the default left button. That button finishes
        // without sending any result broadcast.
        List<TitleBar.ButtonItem> rightButtons = new ArrayList<>();


        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, fromActivity);
        configurator.setDefaultLeftButton(new CloseClickListener());
        configurator.setRightButtons(rightButtons);
        configurator.setElevation(0.0f);
        configurator.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings returns no per-permission answers, so each permission is checked again; a
        // single missing one makes the result false. The granted and denied lists are not filled
        // on this route, so the broadcast carries them as they are.
        if (requestCode == APP_SETTINGS_REQUEST_CODE) {
            boolean isAllPermissionGranted = true;
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionGranted = false;
                    break;
                }
            }

            finishWithResult(isAllPermissionGranted);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        permissions = intent.getStringArrayExtra(KEY_PERMISSIONS);
        fromActivity = intent.getIntExtra(KEY_FROM_ACTIVITY, 0);

        if (permissions == null) {
            return;
        }

        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();


        // Fast path: when every permission is already held, all of them go into grantedPermissions
        // and the activity finishes with a granted broadcast before any layout is inflated.
        boolean isGrant = true;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                isGrant = false;
                break;
            }
        }

        if (isGrant) {
            grantedPermissions.addAll(Arrays.asList(permissions));
            finishWithResult(true);
            return;
        }

        boolean transparent = intent.getBooleanExtra("transparent_mode", false);
        // The theme has to be set before setContentView so that the layout inflates with it;
        // transparent mode keeps the default theme.
        if (!transparent) {
            setTheme(R.style.RuntimePermissionRequestTheme);
        }
        setContentView(R.layout.activity_runtime_permission_request);

        int statusBarColor = intent.getIntExtra("background_color", 0);
        if (statusBarColor != 0) {
            findViewById(android.R.id.content).setBackgroundColor(statusBarColor);
        }

        applyWindowMode(transparent);


        // Defaults to true when the extra is absent, so callers that omit it get the dialog.
        boolean showSuggestionDialog = getIntent().getBooleanExtra("show_suggestion_dialog", true);
        // After recreation the fragment manager restores the dialog itself.
        if (showSuggestionDialog) {
            if (savedInstanceState == null) {
                SuggestDialogFragment suggestDialogFragment = SuggestDialogFragment.newInstance(fromActivity);
                suggestDialogFragment.setCancelable(false);
                suggestDialogFragment.showDialog(this, TAG_SUGGEST_DIALOG);
            }
        } else {
            requestPermissions();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LOG.trace("==> onRequestPermissionsResult");

        if (requestCode == APP_SETTINGS_REQUEST_CODE) {
            // An empty grantResults array means the request was interrupted, so every requested
            // permission from the field is counted as denied.
            if (grantResults.length == 0) {
                deniedPermissions.addAll(Arrays.asList(this.permissions));
                finishWithResult(false);
                return;
            }
            // Uses the callback's own permissions argument, which lines up index by index with
            // grantResults, not the field of the same name.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }

            // Each denied permission that needs no rationale has its group passed to
            // openSettingsForGroup. Any denial makes the whole result false; for example, two
            // granted and one denied still ends in finishWithResult(false).
            if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                for (String permission : deniedPermissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        LOG.trace("Perms denied");
                    } else {
                        //  !shouldShowRequestPermissionRationale means Don't ask again is checked
                        LOG.trace("Choose Don't Ask Again");
                        PermissionGroup group = RuntimePermissionHelper.findPermissionGroup(permission);
                        openSettingsForGroup(group);
                    }
                }

                finishWithResult(false);
            } else {
                LOG.trace("All perms granted");
                finishWithResult(true);
            }
        }
    }

    /**
     * Explains why the permissions are needed, using the title id from newInstance in its message.
     * The host makes it non-cancelable, so only its two buttons close it.
     */
    public static class SuggestDialogFragment extends BaseDialogFragment<RuntimePermissionRequestActivity> {

        public static SuggestDialogFragment newInstance(@StringRes int fromActivity) {
            SuggestDialogFragment fragment = new SuggestDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("arg_key_title", fromActivity);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            @StringRes int title = getArguments().getInt("arg_key_title");

            AlertBuilder dialogBuilder = new AlertBuilder(getActivity());

            dialogBuilder.setTitle(R.string.dialog_title_suggest_grant_permission);
            dialogBuilder.setMessage(getString(R.string.dialog_message_suggest_grant_permission, getString(title)));
            dialogBuilder.setPositiveButton(R.string.btn_grant, new GrantClickListener());
            dialogBuilder.setNeutralButton(R.string.cancel, new CancelClickListener());

            return dialogBuilder.create();
        }

        public class GrantClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RuntimePermissionRequestActivity activity = getHostActivity();
                // The host may already be closing when the button is pressed; in that case the
                // click is ignored.
                if (activity.isFinishing()) {
                    return;
                }

                activity.requestPermissions();
            }
        }

        public class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RuntimePermissionRequestActivity activity = getHostActivity();
                if (activity.isFinishing()) {
                    return;
                }

                // Cancel dismisses the dialog by its tag and reports a denial without ever showing
                // the system prompt.
                activity.dismissDialogFragment(TAG_SUGGEST_DIALOG);
                activity.finishWithResult(false);
            }
        }
    }

    /**
     * An inner class, so the guide is started from this activity's context, which takes the
     * no-animation launch branch in RuntimePermissionGuideActivity.start.
     */
    public class GroupsRunnable implements Runnable {
        public final List<PermissionGroup> groups;

        public GroupsRunnable(List<PermissionGroup> permissionGroups) {
            this.groups = permissionGroups;
        }

        @Override
        public void run() {
            RuntimePermissionGuideActivity.start(RuntimePermissionRequestActivity.this, groups);
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
