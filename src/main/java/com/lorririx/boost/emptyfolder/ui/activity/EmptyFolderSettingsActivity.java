/*
 * Hosts a settings screen with one toggle that decides whether the empty-folder scan includes
 * Android-created folders, and stores that choice in ScanPrefs. Turning it on, on Android 11 or
 * later without external storage access, opens GrantPermissionDialogFragment. That dialog's grant
 * button launches the system folder picker with request code 43 and shows a guide screen on top of
 * it. onActivityResult keeps the choice only when the picker returns the exact tree URI it was
 * pointed at. Declining, cancelling or any other picker result switches both the toggle and the
 * preference back off.
 */
package com.lorririx.boost.emptyfolder.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.permissionguide.activity.DataDocumentGuideDialogActivity;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import app.storage.prefs.ScanPrefs;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;
import app.foreground.AppUtils;

import java.util.ArrayList;

public class EmptyFolderSettingsActivity extends FCBaseActivity {
    /**
     * Set by setupThinkList during onCreate. The dialog buttons, onCancel and onActivityResult all
     * call setToggleButtonStatus on it, so it must not be used before the views are built.
     */
    public ThinkToggleItem scanFoldersItem;
    /**
     * A single shared listener, attached to the toggle item in setupThinkList.
     */
    public ThinkToggleItem.ToggleButtonClickListener toggleListener = new ToggleButtonListener();

    public class ToggleButtonListener implements ThinkToggleItem.ToggleButtonClickListener {

        @Override
        public boolean onBeforeToggle(View view, int position, int id, boolean checked) {
            return true;
        }

        @Override
        public void onToggleClick(View view, int position, int id, boolean checked) {
            // 11 is the id given to the scan-folders item in setupThinkList. Clicks from any other
            // id are ignored.
            if (id == 11) {
                ScanPrefs.setNeedScanAndroidFolder(EmptyFolderSettingsActivity.this, checked);
                // Clears the stored last folder scan time on every change of this toggle, whether
                // on or off, before any permission check.
                ScanPrefs.setLastScanFolderTime(EmptyFolderSettingsActivity.this.getApplicationContext(), 0L);
                // The dialog appears only when all three conditions hold: API 30 (R) or later, the
                // toggle was just switched on, and AppUtils reports no external storage access.
                // Switching the toggle off never prompts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && checked && !AppUtils.hasExternalStorageAccess(EmptyFolderSettingsActivity.this)) {
                    new GrantPermissionDialogFragment().showDialog(EmptyFolderSettingsActivity.this, "RequireDocumentApiForAndroidDataDialogFragment");
                }
            }
        }
    }

    public static class GrantPermissionDialogFragment extends BaseDialogFragment<EmptyFolderSettingsActivity> {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            final View inflate = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            inflate.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
            ((ImageView) inflate.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_grant_permission);
            ((ImageView) inflate.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView) inflate.findViewById(R.id.tv_desc)).setText(R.string.text_grant_permission_to_clean);
            Button button = (Button) inflate.findViewById(R.id.btn_negative);
            button.setText(R.string.not_now);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity() is null once the fragment is detached. The reset is then skipped and
                    // only the dismiss runs.
                    EmptyFolderSettingsActivity emptyFolderSettingsActivity = (EmptyFolderSettingsActivity) getActivity();
                    if (emptyFolderSettingsActivity != null) {
                        emptyFolderSettingsActivity.scanFoldersItem.setToggleButtonStatus(false);
                        ScanPrefs.setNeedScanAndroidFolder(emptyFolderSettingsActivity, false);
                        dismissDialog(emptyFolderSettingsActivity);
                    }
                    dismissDialog(getActivity());
                }
            });
            Button grantButton = (Button) inflate.findViewById(R.id.btn_positive);
            grantButton.setText(R.string.grant);
            grantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmptyFolderSettingsActivity emptyFolderSettingsActivity = (EmptyFolderSettingsActivity) getActivity();
                    if (emptyFolderSettingsActivity != null) {
                        // Builds a document for the same tree URI that onActivityResult later
                        // compares against, so the picker can be opened at that folder.
                        DocumentFile documentFile = DocumentFile.fromTreeUri(emptyFolderSettingsActivity, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                        // Read, write, persistable and prefix URI grants
                        intent.addFlags(195);
                        // The initial-URI extra is only attached on API 26 (O) and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                        }
                        try {
                            // Request code 43 routes the picker's answer to onActivityResult. The
                            // guide activity is started only after the picker launch succeeds. If
                            // no activity handles the picker intent, the exception also skips the
                            // guide, and the dialog is still dismissed below.
                            emptyFolderSettingsActivity.startActivityForResult(intent, 43);
                            Intent guideIntent = new Intent(emptyFolderSettingsActivity, DataDocumentGuideDialogActivity.class);
                            guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            emptyFolderSettingsActivity.startActivity(guideIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dismissDialog(emptyFolderSettingsActivity);
                    }
                }
            });
            AlertBuilder alertBuilder = new AlertBuilder(getContext());
            alertBuilder.cancelMode = 8;
            alertBuilder.customView = inflate;
            return alertBuilder.create();
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);
            EmptyFolderSettingsActivity emptyFolderSettingsActivity = (EmptyFolderSettingsActivity) getActivity();
            if (emptyFolderSettingsActivity != null) {
                emptyFolderSettingsActivity.scanFoldersItem.setToggleButtonStatus(false);
                ScanPrefs.setNeedScanAndroidFolder(emptyFolderSettingsActivity, false);
                dismissDialog(emptyFolderSettingsActivity);
            }
        }
    }

    public final void setupTitleBar() {
        TitleBar.Configurator configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_empty_folder_cleaner_settings);
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EmptyFolderSettingsActivity.this.onBackClicked(view);
            }
        });
        configure.apply();
    }

    public final void initViews() {
        setupThinkList();
    }

    public final void setupThinkList() {
        ArrayList<ThinkListItem> arrayList = new ArrayList<>();
        // The toggle's starting state comes from the stored preference. Its id 11 is the value
        // that onToggleClick checks.
        ThinkToggleItem toggleListItem = new ThinkToggleItem(this, 11, getString(R.string.scan_android_created_folders), ScanPrefs.isNeedToScanAndroidFolder(this));
        toggleListItem.setToggleButtonClickListener(this.toggleListener);
        this.scanFoldersItem = toggleListItem;
        arrayList.add(toggleListItem);
        ((ThinkList) findViewById(R.id.tl_main)).setAdapter(new ListAdapter(arrayList));
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 43 is the request code of the document tree picker
        if (requestCode == 43) {
            Uri uri = null;
            // Falls through to the reset below when the result is not RESULT_OK, the intent is
            // null or the intent has no data URI. The assignment to uri happens inside this
            // condition.
            if (!(resultCode != Activity.RESULT_OK || intent == null || (uri = intent.getData()) == null)) {
                // Only an exact string match with the requested tree counts, so picking any other
                // folder resets the toggle. On a match, flag value 3 (read plus write) takes a
                // persistable permission, and the method returns without touching the preference.
                if ("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata".equals(uri.toString())) {
                    getContentResolver().takePersistableUriPermission(uri, 3);
                    return;
                }
            }
            // Reached for every failed or mismatched picker result with code 43.
            this.scanFoldersItem.setToggleButtonStatus(false);
            ScanPrefs.setNeedScanAndroidFolder(getApplicationContext(), false);
            return;
        }
        // Results for any other request code go to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setupTitleBar and initViews look up title_bar and tl_main.
        setContentView(R.layout.activity_empty_folder_cleaner_settings);
        setupTitleBar();
        initViews();
    }
}
