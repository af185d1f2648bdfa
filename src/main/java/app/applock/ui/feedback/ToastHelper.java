/*
 * Shows a short toast with the toast_lock_apps_after_device_locked string, anchored at the bottom
 * centre and raised 100dp. The work runs inside a ToastRunnable handed to AppContext.post.
 * Exceptions thrown while building or showing the toast are recorded to Crashlytics instead of
 * escaping the runnable.
 */
package app.applock.ui.feedback;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.superstorm.cleanmaster.R;

import app.core.AppContext;
import app.rom.detect.OppoRom;

public class ToastHelper {

    /**
     * Read later inside run(), so it must still be usable when the posted runnable executes; each
     * toast is built on its application context.
     */
    public Context context;
    public int offsetY;

    public ToastHelper(Context context) {
        this.context = context;
        // 100dp converted to pixels for this display, for example 200 px at density 2.0; it is the
        // vertical offset from the bottom for every toast shown here.
        this.offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F,
                context.getResources().getDisplayMetrics());
    }

    public void showLockToast() {
        AppContext.post(new ToastRunnable());
    }

    public class ToastRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // If the inflater is null, the custom-layout branch is skipped.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The custom toast layout is skipped on OPPO ROMs.
                if (!OppoRom.hasOppoVersion() && inflater != null) {
                    View layout = inflater.inflate(R.layout.view_custom_toast, null);
                    TextView text = layout.findViewById(R.id.text);
                    text.setText(R.string.toast_lock_apps_after_device_locked);

                    Toast toast = new Toast(context.getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);

                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);
                    toast.show();
                }
                Toast toast = Toast.makeText(context.getApplicationContext(),
                        R.string.toast_lock_apps_after_device_locked, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);
                toast.show();
            } catch (Exception e) {
                // Any Exception is reported and swallowed, so it does not propagate out of the
                // posted runnable.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
