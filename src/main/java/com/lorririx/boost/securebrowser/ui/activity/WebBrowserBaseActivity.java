/*
 * Base activity for browser screens that tints the status bar and the recents-screen task entry to
 * match the browser's light or dark setting. Subclasses get this in onCreate after the parent's
 * setup has run.
 */
package com.lorririx.boost.securebrowser.ui.activity;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import app.bookmark.favicon.SecureBrowserPrefs;
import app.common.core.ui.mvp.presenter.BasePresenter2;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

public abstract class WebBrowserBaseActivity<P extends BasePresenter2> extends FCBaseActivity<P> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and this TaskDescription constructor need API 21, so older devices
        // keep their default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int color;
            if (SecureBrowserPrefs.isDarkModeEnabled(this)) {
                color = getResources().getColor(R.color.bg_browser_bar_dark);
            } else {
                color = getResources().getColor(R.color.bg_browser);
            }

            getWindow().setStatusBarColor(color);

            // Change task icon, and color
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_safebrowser_shortcut);
            // The status bar and the task entry share one color. The bitmap is recycled once it
            // has been handed to the task description.
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(getString(R.string.title_secure_browser), bitmap, color);
            setTaskDescription(td);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
