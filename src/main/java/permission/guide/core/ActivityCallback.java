/*
 * Callback that receives an Activity once it is ready for use.
 */
package permission.guide.core;

import android.app.Activity;

public interface ActivityCallback {
    void onActivityReady(Activity activity);
}
