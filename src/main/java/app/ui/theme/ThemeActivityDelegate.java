/*
 * Applies window-level settings to an activity: it removes the title bar and sets the requested
 * screen orientation.
 */
package app.ui.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;

import app.foreground.AppUtils;

public class ThemeActivityDelegate{
    public ThemeActivityDelegate(){
    }
    public void requestNoTitle(Activity activity){
        // Android requires this before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Tablets get -1 (SCREEN_ORIENTATION_UNSPECIFIED) so they can rotate. Other devices get 1
     * (SCREEN_ORIENTATION_PORTRAIT) only when isStartPortrait is true, and are left unchanged
     * otherwise.
     */
    public void applyOrientation(Activity activity, boolean isStartPortrait){
        try{
            if(AppUtils.isTablet(activity)){
                activity.setRequestedOrientation(-1);
            } else if(isStartPortrait){
                activity.setRequestedOrientation(1);
            }
        } catch(IllegalStateException illegalStateException){
            if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
                throw illegalStateException;
            } else {
                Log.w("ThemeActivityDelegate", "Just try catch that for Android 8.0, the activity with transparent background cannot set orientation.");
                Log.w("ThemeActivityDelegate", illegalStateException);
            }
        }
    }

    @TargetApi(19)
    public void applyImmersive(Activity activity){
    }
}
