/*
 * Base activity that wraps window setup around the platform lifecycle. A theme delegate removes
 * the title before creation, applies orientation after it, and applies immersive mode whenever a
 * theme is set, while the theme id is remembered. Subclasses that return a tab config from
 * getTabDescriptor get a TabController. It is created in onCreate and then receives the save-state
 * and start callbacks.
 */
package com.welvelix.common.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import app.ui.theme.ThemeActivityDelegate;
import app.ui.tabs.TabController;
import com.welvelix.common.activity.ThinkActivity;

/**
 * 任何Activity都应该扩展这个基类
 * */
public abstract class BaseActivity extends ThinkActivity {

	public ThemeActivityDelegate baseDelegate = new ThemeActivityDelegate();
	// 主题
	public int themeRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title request comes before super.onCreate so it is made before any content is
		// set.
		baseDelegate.requestNoTitle(this);
		
		super.onCreate(savedInstanceState);

		baseDelegate.applyOrientation(this, isDelegateEnabled());
		TabController.TabConfig tabDescriptor = getTabDescriptor();
        if(tabDescriptor!=null){
            // The controller exists only when the descriptor is non-null. The default
            // getTabDescriptor returns null, so the field stays null unless a subclass overrides
            // it.
            tabActivityDelegate = new TabController(this, tabDescriptor);
            tabActivityDelegate.setup(savedInstanceState);
        }
	}
	//Tab Content
    public TabController tabActivityDelegate;

    public TabController.TabConfig getTabDescriptor() { return null; }

    public TabController getTabActivityDelegate() {
        if (tabActivityDelegate == null) {
            // Fails fast rather than returning null when no tab descriptor was supplied.
            throw new IllegalStateException("Call getTabActivityDelegate() only when getTabDescriptor returns valid value!");
        }
        return tabActivityDelegate;
    }

	public boolean isDelegateEnabled() {
		return true;
	}
	
	public boolean isThemeDelegateEnabled() {
		return true;
	}

	public int getThemeRes() {
		return themeRes;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void setTheme(int resId) {
        if (isThemeDelegateEnabled()) {
            baseDelegate.applyImmersive(this);
        }
		
		// Records the last id passed here; ThemedBaseActivity reads it back through getThemeRes to
		// decide whether to swap the theme.
		themeRes = resId;
		super.setTheme(resId);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
        if (tabActivityDelegate != null) {
            // Tab state is written before super so it lands in the same bundle that setup later
            // reads on recreation.
            tabActivityDelegate.saveState(outState);
        }

		super.onSaveInstanceState(outState);
	}

	@Override
    public void onStart() {
        super.onStart();
        if (tabActivityDelegate != null) {
            tabActivityDelegate.onStart();
        }
    }
}
