/*
 * Provides a WebView that shows JavaScript alert, confirm, prompt and before-unload requests and
 * geolocation permission requests as app dialogs, using the hosting FragmentActivity. The
 * constructors pass a version-adjusted context to WebView, then setupWebView installs
 * DialogWebChromeClient when the caller's context is a FragmentActivity. The client holds the
 * activity weakly and answers each JsResult or geolocation callback through small listener classes
 * attached to dialog buttons or cancel events. Below KitKat, a static initializer looks up a
 * framework static field by reflection, and destroy clears that field after tearing the view down.
 */
package com.welvelix.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.activity.ThinkActivity;

import app.core.ThLogger;
import app.ui.dialog.BaseDialogFragment.AlertBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ThWebView extends WebView {
    
    /**
     * Shared logger; a failed reflection lookup in the static initializer is reported through it.
     */
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("290001283A061D0E0108333A05200E0A18"));

    /**
     * Set only below KitKat, when the lookup succeeds; otherwise it stays null and destroy skips
     * the reset.
     */
    public static Field sConfigCallbackField;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Any lookup failure is logged and swallowed, so construction of the class never fails
            // here.
            try {
                final Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
                sConfigCallbackField = browserFrameClass.getDeclaredField("sConfigCallback");
                sConfigCallbackField.setAccessible(true);
            } catch (Exception e) {
                LOG.error(e);
            }
        }
    }

    /**
     * The super constructor gets the wrapped context, but setupWebView gets the caller's context:
     * on API 21–22 the wrapped one is a new Context, not the activity, and would fail the
     * FragmentActivity check.
     */
    public ThWebView(Context context) {
        super(wrapContext(context));
        setupWebView(context);
    }

    public ThWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
        setupWebView(context);
    }

    /**
     * Builds a one-button message dialog whose OK button has no listener, so it only closes the
     * dialog; used by the alert and before-unload handlers. The owner activity is attached only
     * when the context is an Activity.
     */
    public static void showAlert(Context context, String message) {
        final AlertBuilder alertBuilder = new AlertBuilder(context);
        alertBuilder.setCancelMode(8);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(R.string.ok, null);
        final Dialog dialog = alertBuilder.create();
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.show();
    }

    /**
     * On API 21 and 22 only, returns a context created from an empty Configuration; on every other
     * level the input comes back unchanged.
     */
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    /**
     * Hosts that are not a FragmentActivity get no custom chrome client, so JavaScript dialogs and
     * geolocation prompts keep WebView's default handling.
     */
    public final void setupWebView(Context context) {
        if (context instanceof FragmentActivity) {
            setWebChromeClient(new DialogWebChromeClient((FragmentActivity) context));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Stops loading and detaches the view from its parent before super.destroy, then clears the
     * static framework field.
     */
    @Override
    public void destroy() {
        stopLoading();
        final ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        super.destroy();
        // Resets the static BrowserFrame callback field found in the static initializer
        try {
            if (sConfigCallbackField != null) {
                // For a static field the instance argument is ignored, so this writes null into
                // the field itself.
                sConfigCallbackField.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each callback first checks that the weakly held activity still exists and, for a
     * ThinkActivity, that it is not paused; JavaScript results are cancelled in those cases.
     */
    public static class DialogWebChromeClient extends WebChromeClient {

        public WeakReference<FragmentActivity> activityRef;
        /**
         * Holds only the latest geolocation prompt, so the hide callback can dismiss it; the
         * JavaScript dialogs are not stored here.
         */
        public AlertDialog dialog;

        public DialogWebChromeClient(FragmentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public FragmentActivity getActivity() {
            return this.activityRef.get();
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            final FragmentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    return;
                }
            }

            final AlertBuilder alertBuilder = new AlertBuilder(activity);
            alertBuilder.setTitle(R.string.geolocation_permission_title);
            alertBuilder.setMessage(activity.getString(R.string.geolocation_permission_message, origin));
            alertBuilder.setPositiveButton(R.string.accept, new GeolocationAllowListener(callback, origin));
            alertBuilder.setNeutralButton(R.string.decline, new GeolocationDenyListener(callback, origin));
            this.dialog = alertBuilder.create();
            // With cancel disabled, back presses and outside touches cannot close the dialog, so
            // the callback is answered only by one of the two buttons.
            this.dialog.setCancelable(false);
            this.dialog.setOwnerActivity(activity);
            this.dialog.show();
        }

        /**
         * Returning true tells WebView the client handles the dialog; the result is confirmed
         * right after showing, so the page continues without waiting for the user to close it.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }
            showAlert(activity, message);
            result.confirm();
            return true;
        }

        /**
         * Same pattern as onJsAlert: the message is shown and the result confirmed immediately,
         * which lets the navigation proceed.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }
            showAlert(activity, message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }

            // Here the result is answered from the OK and Cancel buttons or when the dialog is
            // cancelled, not at show time.
            final AlertBuilder alertBuilder = new AlertBuilder(activity);
            alertBuilder.setTitle(url);
            alertBuilder.setCancelable(true);
            alertBuilder.setMessage(message);
            alertBuilder.setPositiveButton(R.string.ok, new JsConfirmListener(result));
            alertBuilder.setNeutralButton(R.string.cancel, new JsConfirmCancelListener(result));
            Dialog dialog = alertBuilder.create();
            // The dialog is cancelable, so this listener answers the result when it is cancelled
            // by back press or outside touch.
            dialog.setOnCancelListener(new JsConfirmCancelListener(result));
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            FragmentActivity activity = this.activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity) {
                if (((ThinkActivity) activity).isPaused()) {
                    result.cancel();
                    return true;
                }
            }

            View dialogView = View.inflate(activity, R.layout.dialog_js_prompt, null);
            ((TextView) dialogView.findViewById(R.id.tv_message)).setText(message);
            EditText editText = dialogView.findViewById(R.id.et_input);
            editText.setText(defaultValue);

            final AlertBuilder alertBuilder = new AlertBuilder(activity);
            alertBuilder.setTitle(R.string.js_prompt_title);
            alertBuilder.setCustomView(dialogView);
            alertBuilder.setPositiveButton(R.string.ok, new PromptConfirmListener(result, editText));
            alertBuilder.setNeutralButton(R.string.cancel, new PromptCancelListener(result));

            Dialog dialog = alertBuilder.create();
            // JsPromptResult extends JsResult, so the confirm-cancel listener also answers the
            // prompt when it is cancelled.
            dialog.setOnCancelListener(new JsConfirmCancelListener(result));
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        public class GeolocationAllowListener implements DialogInterface.OnClickListener {
            public final GeolocationPermissions.Callback callback;
            public final String origin;

            public GeolocationAllowListener(GeolocationPermissions.Callback callback, String origin) {
                this.callback = callback;
                this.origin = origin;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The third argument asks WebView to retain the decision for this origin, so the
                // grant is remembered rather than asked again.
                this.callback.invoke(this.origin, true, true);
            }
        }

        public class GeolocationDenyListener implements DialogInterface.OnClickListener {
            public final GeolocationPermissions.Callback callback;
            public final String origin;

            public GeolocationDenyListener(GeolocationPermissions.Callback callback, String origin) {
                this.callback = callback;
                this.origin = origin;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Denies and also retains the decision for this origin.
                this.callback.invoke(this.origin, false, true);
            }
        }

        public class PromptConfirmListener implements DialogInterface.OnClickListener {

            public final JsPromptResult result;
            public final EditText input;

            public PromptConfirmListener(JsPromptResult result, EditText input) {
                this.result = result;
                this.input = input;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so edits made while the dialog was open are what
                // the page receives.
                this.result.confirm(this.input.getText().toString());
            }
        }

        public class PromptCancelListener implements DialogInterface.OnClickListener {

            public final JsPromptResult result;

            public PromptCancelListener(JsPromptResult result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                this.result.cancel();
            }
        }

        public class JsConfirmListener implements DialogInterface.OnClickListener {

            public final JsResult result;

            public JsConfirmListener(JsResult result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                this.result.confirm();
            }
        }

        /**
         * One class serves both the Cancel button and the dialog's cancel event, so either path
         * ends in result.cancel().
         */
        public class JsConfirmCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

            public final JsResult result;

            public JsConfirmCancelListener(JsResult result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                this.result.cancel();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                this.result.cancel();
            }
        }
    }
}
