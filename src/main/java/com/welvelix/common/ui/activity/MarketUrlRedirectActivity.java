package com.welvelix.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.ThLogger;
import app.foreground.AppUtils;
import app.ui.dialog.BaseDialogFragment;
import app.ui.view.effect.SslCancelClient;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThWebView;

/**
 * 重定向到Google Play。访问失败，将打开配置的URL
 */
public class MarketUrlRedirectActivity extends BaseActivity {
    public static final ThLogger logger = ThLogger.forTag(ThLogger.decrypt("2A0E1D0F3A132315033D013B0E04020C1B253C131F11061B1D"));

	public WebView webView;
	public Handler handler = new Handler();
	public Runnable redirectRunnable;
	/**
	 * Read from the JumpPlayStoreDefault extra in onCreate, defaulting to true.
	 */
	public boolean jumpToPlayStore;
	public String originalUrl;

	public WebViewClient webViewClient = new RedirectWebViewClient();

	/**
	 * 内部Class，监听页面加载事件处理一些业务处理
	 */
	public class RedirectWebViewClient extends SslCancelClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			logger.info("onPageStarted, url=" + url);

			// Each new page start replaces the previous timer. In a redirect chain A to B to C
			// where each hop comes within 4000 ms, only C is opened in the browser.
			if (redirectRunnable != null) {
				handler.removeCallbacks(redirectRunnable);
				redirectRunnable = null;
			}

			if (!TextUtils.isEmpty(url) && (url.startsWith("market://details")
					|| url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com"))) {

				// 响应了market://协议，或者打开了一个Google Play中的URL
				// 打开Market应用
				openMarketUrl(url);
				view.stopLoading();
				finish();

			} else {
				// 延迟用浏览器打开当前URL
				redirectRunnable = new OpenUrlRunnable(url);
				// If no further page starts within 4000 ms, the last started URL is treated as the
				// final destination.
				handler.postDelayed(redirectRunnable, 4000);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			logger.error("==> onReceivedError, url: " + failingUrl
					+ ", description: " + description
					+ ", errorCode: " + errorCode);

			if (errorCode != -10 || !failingUrl.startsWith("market://")) {
				// 在任何错误条件下，都把原始URL用浏览器打开
				// 也要排除在重定向到market://时接收误报
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					logger.error("Exception when open url", e);
				}

				view.stopLoading();

				// Keeps the delayed browser open from firing after the original URL has already
				// been opened.
				if (redirectRunnable != null) {
					handler.removeCallbacks(redirectRunnable);
				}

				finish();
			}
		}

		public class OpenUrlRunnable implements Runnable {

			public final String url;

			public OpenUrlRunnable(String url) {
				this.url = url;
			}

			@Override
			public void run() {
				openUrl(url);
				finish();
			}
		}
	}

	public final void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			logger.error("Exception when open url", e);
		}
	}

	public final void openMarketUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The Play Store package is targeted only when it is installed and jumpToPlayStore is
		// true. Otherwise the system picks any handler for the URL.
		if (AppUtils.isPackageInstalled(this, "com.android.vending") && jumpToPlayStore) {
			// 设置了jumpToPlayStore并且安装了Google Play
			intent.setPackage("com.android.vending");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				logger.error("Exception when open url with Global", e);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					logger.error("Exception when open url", anfe);
				}
			}
		}else{
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				logger.error("Exception when open url", e);
			}
		}
	}

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		// 在API 21到25上跳过配置覆盖
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
				|| Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			super.applyOverrideConfiguration(overrideConfiguration);
		}
	}

	@Override
	public void finish() {
		// Cancels a pending delayed open so it cannot start a browser after the activity is gone.
		// The posted runnable itself calls finish after opening, which lands here harmlessly.
		if (redirectRunnable != null) {
			handler.removeCallbacks(redirectRunnable);
		}
		super.finish();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		webView = new ThWebView(this);
		// The WebView stays hidden and only follows redirects, while the dialog is what the user
		// sees.
		webView.setVisibility(View.GONE);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);

        webView.setWebViewClient(webViewClient);

		originalUrl = getIntent().getStringExtra("OriginalUrl");
        webView.loadUrl(originalUrl);

		String appName = getIntent().getStringExtra("AppName");
		jumpToPlayStore = getIntent().getBooleanExtra("JumpPlayStoreDefault", true);

		// Shown only on first creation, so a recreated activity does not add a second dialog.
		if (savedInstanceState == null) {
			UrlRedirectingDialogFragment.newInstance(appName)
					.showDialog(this, "UrlRedirectingDialogFragment");
		}
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	public static class UrlRedirectingDialogFragment extends BaseDialogFragment {

		public View iconView;

		public static UrlRedirectingDialogFragment newInstance(String appName) {
			UrlRedirectingDialogFragment fragment = new UrlRedirectingDialogFragment();

			Bundle args = new Bundle();
			// The app name travels in fragment arguments so it is still available when the
			// fragment is recreated.
			args.putString("appName", appName);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View contentView = LayoutInflater.from(getActivity())
					.inflate(R.layout.a_res_0x7f0c00b5, null);

			iconView = contentView.findViewById(R.id.iv_icon);

			String appName = getArguments().getString("appName");

			BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getActivity());
			// Without an app name the dialog has no title and uses cancel mode 4 instead.
			if (!TextUtils.isEmpty(appName)) {
				builder.setTitle(getArguments().getString("appName"));
			} else {
				builder.setCancelMode(4);
			}
			builder.setCustomView(contentView);

			return builder.create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);

			finishHost();
		}

		@Override
		public void onStart() {
			super.onStart();

			// iconView is assigned in onCreateDialog, so this relies on the dialog having been created first.
			// The pulse reverses endlessly until onStop clears it.
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.a_res_0x7f01000c);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
			iconView.startAnimation(animation);
		}

		@Override
		public void onStop() {
			iconView.clearAnimation();

			super.onStop();
		}
	}

}
