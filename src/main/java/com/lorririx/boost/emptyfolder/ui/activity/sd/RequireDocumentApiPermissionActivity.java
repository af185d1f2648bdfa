/*
 * Guides the user through granting write access to the SD card through the Storage Access
 * Framework, then finishes with RESULT_OK once a persistable grant on the card's root is held.
 * onCreate shows a PermissionDialog, and its authorize button calls authorizeSdcard. On MIUI, if
 * the DocumentsUI package is disabled, the user is first routed through a guide and that package's
 * settings screen; otherwise they go straight to the API guide. onActivityResult chains the steps
 * by request code: guide, then tree picker, then validation. A failed or wrong pick re-shows the
 * dialog in a failure state, and the dialog's cancel button finishes with RESULT_CANCELED.
 */
package com.lorririx.boost.emptyfolder.ui.activity.sd;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.storage.prefs.ScanPrefs;
import app.storage.document.SdcardDocumentFinder;
import app.core.ThLogger;
import app.rom.detect.MiuiRom;
import app.ui.dialog.BaseDialogFragment;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

public class RequireDocumentApiPermissionActivity extends FCBaseActivity {

    /**
     * Logger for this screen; openAppDetailsSettings uses it to record a missing settings screen,
     * and onCreate uses it when the purpose extra is absent.
     */
    public static final ThLogger LOG = ThLogger.forTag("RequireDocumentApiPermissionActivity");

    public static enum UsagePurpose {
        DeleteOriginalFile,
        MakeSdcardWritable,
    }

    public static enum AuthorizeResult {
        Authorize,
        AuthorizeFailed,
        AuthorizeFailedWrongSelection,
    }

    /**
     * Request codes that onActivityResult dispatches on; the settings screen opened by
     * openAppDetailsSettings uses the literal 1 instead.
     */
    public static int REQUEST_OPEN_DOCUMENT_TREE = 2;
    public static int REQUEST_HOW_TO_ENABLE_API = 3;

    public static int REQUEST_HOW_TO_ENABLE_UI = 4;


    public final void openHowToEnableUi() {
        Intent intent = new Intent(this, HowToEnableDocumentUIActivity.class);
        startActivityForResult(intent, REQUEST_HOW_TO_ENABLE_UI);
    }

    /**
     * Every call bumps the stored sdcard-permission counter in ScanPrefs, including repeats after
     * a failed pick, so it counts guide openings rather than successful grants.
     */
    public final void openHowToEnableApi() {
        Intent intent = new Intent(this, HowToEnableDocumentApiPermissionActivity.class);
        startActivityForResult(intent, REQUEST_HOW_TO_ENABLE_API);
        overridePendingTransition(R.anim.b_res_0x7f01001f, R.anim.c_res_0x7f010020);

        ScanPrefs.setSdcardPermissionTimes(this, ScanPrefs.getSdcardPermissionTimes(this) + 1);
    }

    /**
     * Returns false when no activity handles the details-settings intent, so the caller can fall
     * back to the API guide; NO_HISTORY drops the settings screen from the back stack once the
     * user leaves it.
     */
    public final boolean openAppDetailsSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:com.android.documentsui"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, 1);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.error(e);
            return false;
        }
    }

    /**
     * Below Lollipop this does nothing, so no result arrives and the flow stops here.
     */
    public final void openDocumentTreePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, REQUEST_OPEN_DOCUMENT_TREE);
        }
    }

    /**
     * Only MIUI gets the extra check on whether DocumentsUI is enabled; all other ROMs go straight
     * to the API guide.
     */
    public final void authorizeSdcard() {
        if (!MiuiRom.isMiui()) {
            // do not display UI guide
            openHowToEnableApi();
        } else {
            if (!isDocumentsUiEnabled()) {
                openHowToEnableUi();
            } else {
                openHowToEnableApi();
            }
        }
    }

    /**
     * A missing DocumentsUI package is reported as disabled, which sends MIUI users to the
     * enable-UI guide.
     */
    public final boolean isDocumentsUiEnabled() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.android.documentsui", 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The retry dialogs built here always use DeleteOriginalFile as their purpose, so they get
        // the attention title whatever purpose started the activity.
        if (requestCode == REQUEST_OPEN_DOCUMENT_TREE) {
            if (resultCode != RESULT_OK) {
                PermissionDialog.newInstance(
                        UsagePurpose.DeleteOriginalFile,
                        AuthorizeResult.AuthorizeFailed)
                        .showDialog(this, "dialog_tag_request_sdcard_permission");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri treeUri = data.getData();
                    if (treeUri != null) {
                        // A tree that is not the card's root re-shows the dialog with the
                        // choose-root message, and nothing is stored.
                        if (!SdcardDocumentFinder.isSdcardRoot(this, treeUri)) {
                            PermissionDialog.newInstance(
                                    UsagePurpose.DeleteOriginalFile,
                                    AuthorizeResult.AuthorizeFailedWrongSelection)
                                    .showDialog(this, "dialog_tag_request_sdcard_permission");
                            return;
                        }
                        // The URI is saved and the read and write grant is made persistable so
                        // access outlives this process; only then does the activity report
                        // success.
                        ScanPrefs.setSdcardTreeUri(this, treeUri);
                        getContentResolver().takePersistableUriPermission(treeUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        } else if (requestCode == 1) {
            // Back from the DocumentsUI app details screen
            if (isDocumentsUiEnabled()) {
                openHowToEnableApi();
            } else {
                openHowToEnableUi();
            }
        } else if (requestCode == REQUEST_HOW_TO_ENABLE_API) {
            // The guide's result code is ignored; returning from it always opens the tree picker.
            openDocumentTreePicker();
        } else if (requestCode == REQUEST_HOW_TO_ENABLE_UI) {
            // Backing out of the enable-UI guide ends the whole activity; accepting it opens
            // DocumentsUI's settings, or falls back to the API guide if that screen cannot be
            // opened.
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                if (!openAppDetailsSettings()) {
                    openHowToEnableApi();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra carries a UsagePurpose ordinal; a missing extra reads as -1 and ends the
        // activity at once.
        int purpose = getIntent().getIntExtra("usage", -1);
        if (purpose < 0) {
            LOG.warn("No purpose set.");
            finish();
            return;
        }
        // On recreation the fragment manager restores the dialog already shown, so showing it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            PermissionDialog.newInstance(UsagePurpose.values()[purpose], AuthorizeResult.Authorize)
                    .showDialog(this, "dialog_tag_request_sdcard_permission");
        }
    }

    /**
     * Dialog with one authorize button and one cancel button, whose texts come from the purpose
     * and the authorize state in its arguments; it cannot be dismissed by back or an outside tap,
     * so the user must pick one of them.
     */
    public static class PermissionDialog extends BaseDialogFragment {

        public static String KEY_STATE = "state";
        public static String KEY_PURPOSE = "purpose";

        /**
         * Both enums are stored as ordinals, so reordering either enum's constants changes what
         * saved arguments mean after recreation.
         */
        public static PermissionDialog newInstance(UsagePurpose purpose, AuthorizeResult state) {
            PermissionDialog dialog = new PermissionDialog();
            Bundle args = new Bundle();
            args.putInt(KEY_STATE, state.ordinal());
            args.putInt(KEY_PURPOSE, purpose.ordinal());
            dialog.setArguments(args);
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            UsagePurpose purpose = UsagePurpose.values()[getArguments().getInt(KEY_PURPOSE)];
            AuthorizeResult state = AuthorizeResult.values()[getArguments().getInt(KEY_STATE)];
            AlertBuilder builder = new AlertBuilder(getActivity());
            // The plain Authorize state uses the builder's own title and message; either failure
            // state switches to a custom warning layout with an optional video link.
            if (state == AuthorizeResult.Authorize) {
                // normally popup dialog
                builder.setTitle(getTitleRes(purpose));
                builder.setMessage(getMessageRes(purpose, state));
            } else {
                // show warning dialog
                View container = View.inflate(getActivity(),
                        R.layout.dialog_confirm_grant_sdcard_write_permission, null);
                builder.setCustomView(container);
                builder.setIcon(R.drawable.img_vector_dialog_title_warning);
                TextView tvTitle = container.findViewById(R.id.tv_title);
                tvTitle.setText(getTitleRes(purpose));
                TextView tvMessage = container.findViewById(R.id.V);
                tvMessage.setText(getMessageRes(purpose, state));
                tvMessage.setVisibility(View.VISIBLE);
                TextView tvWatchVideo = container.findViewById(R.id.tv_watch_video);
                String videoUrl = ScanPrefs.getSdcardPermissionGuideVideoUrl(getActivity());
                // The watch-video line is shown only when ScanPrefs holds a non-empty guide URL.
                if (!TextUtils.isEmpty(videoUrl)) {
                    bindWatchVideoLink(tvWatchVideo, new UrlClickListener(videoUrl));
                    tvWatchVideo.setVisibility(View.VISIBLE);
                } else {
                    tvWatchVideo.setVisibility(View.GONE);
                }
            }
            builder.setPositiveButton(getPositiveButtonRes(state), new AuthorizeClickListener());
            builder.setNeutralButton(getString(R.string.cancel), new CancelClickListener());
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * LinkMovementMethod is what routes taps to the ClickableSpan; the span covers the whole
         * string, and the transparent highlight hides the press highlight.
         */
        public final void bindWatchVideoLink(TextView v, View.OnClickListener listener) {
            v.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString clickableText = new SpannableString(getString(R.string.watch_video_guide));
            LinkSpan linkSpan = new LinkSpan(listener, clickableText);
            clickableText.setSpan(linkSpan, 0, clickableText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            v.setText(clickableText);
            v.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }

        /**
         * DeleteOriginalFile gets the attention title; any other purpose gets the make-writable
         * title.
         */
        public final int getTitleRes(UsagePurpose purpose) {
            int titleRes = (purpose == UsagePurpose.DeleteOriginalFile) ?
                    R.string.dialog_title_attention : R.string.dialog_title_make_sdcard_writable;
            return titleRes;
        }

        public final int getPositiveButtonRes(AuthorizeResult state) {
            return (state == AuthorizeResult.Authorize) ? R.string.authorize : R.string.authorize_again;
        }

        /**
         * Failure states take precedence over purpose; for example, AuthorizeFailedWrongSelection
         * gives the choose-root-directory message whichever purpose is passed.
         */
        public final int getMessageRes(UsagePurpose purpose, AuthorizeResult state) {
            int messageId;
            if (state == AuthorizeResult.AuthorizeFailed) {
                messageId = R.string.msg_authorize_sdcard_permission_failed;
            } else if (state == AuthorizeResult.AuthorizeFailedWrongSelection) {
                messageId = R.string.msg_authorize_sdcard_permission_failed_choose_root_directory;
            } else {
                messageId = (purpose == UsagePurpose.DeleteOriginalFile) ?
                        R.string.msg_authorize_sdcard_permission_for_delete_original_file : R.string.msg_authorize_sdcard_permission;
            }
            return messageId;
        }

        public class CancelClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling ends the host activity with RESULT_CANCELED.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }

        }

        /**
         * Casts the host, so this dialog works only inside RequireDocumentApiPermissionActivity.
         */
        public class AuthorizeClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((RequireDocumentApiPermissionActivity) getActivity()).authorizeSdcard();
            }

        }

        public class UrlClickListener implements View.OnClickListener {

            public final String url;

            public UrlClickListener(String url) {
                this.url = url;
            }

            @Override
            public void onClick(View v) {
                // Opens the guide video URL with any app that handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }

        public class LinkSpan extends ClickableSpan {

            public final View.OnClickListener listener;
            public final SpannableString text;

            public LinkSpan(View.OnClickListener listener, SpannableString text) {
                this.listener = listener;
                this.text = text;
            }

            @Override
            public void onClick(View widget) {
                // After forwarding the click, the selection in the stored text is collapsed to
                // position 0.
                listener.onClick(widget);
                Selection.setSelection(text, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The superclass call applies the default link styling, then the colour is
                // overridden with the app's own link colour.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.b_res_0x7f060157));
            }
        }
    }

}
