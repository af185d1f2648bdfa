/*
 * Full-screen activity with no open or close animation whose whole content is an empty clickable
 * frame that finishes it on a tap. Subclasses add their views in initContent, which runs after the
 * frame is set as content.
 */
package com.welvelix.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 点空白区域可关闭的Activity
 * 
 * */
public abstract class DialogFragmentActivity extends ThemedBaseActivity {
	
	@Override
	public void finish() {
		super.finish();
		// Runs after finish so the closing animation is suppressed as well as the opening one.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, 0);

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout container = new FrameLayout(this);
		container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.setOnClickListener(new CloseOnClickListener());

		setContentView(container);

		initContent();
	}

	public abstract void initContent();

	public class CloseOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();
		}

	}
}
