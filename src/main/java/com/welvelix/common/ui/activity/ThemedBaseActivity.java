/*
 * Before the usual creation, checks whether the theme recorded by setTheme equals either of the
 * TaskManager's width or height values, and if so replaces it with a theme id from a
 * TaskManager.Size2 entry. applyTheme takes the entry for the current getSize result, falling back
 * to getCurrentTask. It reads the height field when the recorded theme equals getHeightPx,
 * otherwise the width field. A value of zero or less falls back to the same field of
 * getCurrentTask and is skipped if still not positive.
 */
package com.welvelix.common.ui.activity;

import android.os.Bundle;

import async.task.TaskManager;
import app.common.core.ui.mvp.presenter.MvpPresenter;
import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;

/**
 * 根据配置选择Theme的Activity基类
 */
public abstract class ThemedBaseActivity<P extends MvpPresenter> extends PresentableBaseActivity<P> {

	public void applyTheme(){
		TaskManager taskManager = TaskManager.getInstance();
		TaskManager.Size2 size2 = taskManager.getTask(taskManager.getSize(getApplicationContext()));
		if(size2 == null){
			size2 = taskManager.getCurrentTask();
		}

		if(size2 != null){
			boolean isHeight=getThemeRes() == taskManager.getHeightPx();
			if (isHeight) {
				int themeRes = size2.height;
				if (themeRes > 0) {
					setTheme(themeRes);
				}else{
					TaskManager.Size2 size3 = taskManager.getCurrentTask();
					if(size3!=null) {
						themeRes = size3.height;
						if (themeRes > 0) {
							setTheme(themeRes);
						}
					}
				}
			}else {
				int themeRes = size2.width;
				if (themeRes > 0) {
					setTheme(themeRes);
				}else{
					TaskManager.Size2 size3 = taskManager.getCurrentTask();
					if(size3!=null) {
						themeRes = size3.width;
						if (themeRes > 0) {
							setTheme(themeRes);
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TaskManager taskManager = TaskManager.getInstance();
		if (taskManager.isReady()) {
			int themeRes=getThemeRes();
			boolean isStrip = themeRes == taskManager.getWidthPx() || themeRes == taskManager.getHeightPx();
			if (isStrip) {
				applyTheme();
			}
		}
		// The swap happens before super.onCreate so the chosen theme is in place before
		// BaseActivity sets up the window.
		super.onCreate(savedInstanceState);
	}
}
