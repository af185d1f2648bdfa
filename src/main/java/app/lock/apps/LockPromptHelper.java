/*
 * Builds and handles the header prompt on the app-lock screen. buildPrompt returns a code-1 prompt
 * when the lock is off, otherwise a code-2 prompt when no security question is set, otherwise
 * null. handlePromptAction acts on the same two codes, so the two methods must stay in step.
 */
package app.lock.apps;

import android.content.Context;
import android.content.Intent;

import com.lorririx.boost.applock.ui.activity.SecurityQuestionActivity;
import com.superstorm.cleanmaster.R;

import app.lock.settings.AppLockSettings;
import app.applock.ui.adapter.HeaderItem;

public class LockPromptHelper {

    public static void handlePromptAction(Context context, HeaderItem promptItem) {
        if (promptItem == null) return;

        // code 1 asks to enable AppLock, code 2 asks to set the security question
        if (promptItem.code == 1) {
            // setLockEnabled only stores the flag and posts an event, so the monitor service is
            // started explicitly right after.
            LockManager.getInstance(context).setLockEnabled(true);
            LockManager.getInstance(context).startMonitor();
        } else if (promptItem.code == 2) {
            Intent intent = new Intent(context, SecurityQuestionActivity.class);
            context.startActivity(intent);
        }
    }

    public static HeaderItem buildPrompt(Context context) {
        // The checks run in order, so the lock-disabled prompt takes precedence over the
        // security-question prompt.
        if (!AppLockSettings.isLockEnabled(context)) {
            final HeaderItem item = new HeaderItem(1);
            item.iconRes = R.drawable.ic_vector_cry;
            item.title = context.getString(R.string.header_msg_enable_applock);
            item.subtitle = context.getString(R.string.enable);
            return item;

        } else if (!LockManager.getInstance(context).hasSecurityQuestion()) {
            final HeaderItem item = new HeaderItem(2);
            item.iconRes = R.drawable.ic_vector_warn_face;
            item.title = context.getString(R.string.header_msg_enable_reset_password);
            item.subtitle = context.getString(R.string.set);
            return item;
        }

        return null;

    }
}
