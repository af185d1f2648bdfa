package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one plain text toast.
 */
public class ToastHelper {

    public final Context context;
    public final String text;

    public ToastHelper(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show(int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
