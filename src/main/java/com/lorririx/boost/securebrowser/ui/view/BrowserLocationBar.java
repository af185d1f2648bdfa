/*
 * Top browser bar showing a favicon, the page title, a refresh or stop button, a load progress
 * bar, a home button and a menu button. Clicks become LocationBarListener ids, and a tap on the
 * URL area goes to onUrlClicked. While inHomePage is true, every page-related setter returns
 * without effect, so page updates must come after setInHomePageMode(false). refreshVisible records
 * whether refresh or stop was last shown, so leaving the home page restores that button. Landscape
 * mode only toggles the menu button.
 */
package com.lorririx.boost.securebrowser.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import app.core.ThLogger;
import app.bookmark.favicon.SecureBrowserPrefs;

/**
 * Custom layout for our location bar.
 */
public class BrowserLocationBar extends FrameLayout implements View.OnClickListener {

    public static final ThLogger LOG = ThLogger.forTag("BrowserLocationBar");
    public LocationBarListener listener;
    public View dividerBottom;
    public FrameLayout barFrame;
    public View urlContent;
    public TextView titleText;
    public ImageView favIcon;
    public ImageView refreshButton;
    public ImageButton pauseButton;
    public ImageButton homeButton;
    public View menuButton;
    public HorizontalProgressBar progressBar;
    public boolean inLandscape;
    public boolean inHomePage;
    /**
     * Starts true, so a bar that leaves the home page before any load shows refresh.
     */
    public boolean refreshVisible = true;

    public BrowserLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Ignored on the home page, and refreshVisible is not updated then either. The button restored
     * later therefore reflects the last call made off the home page.
     */
    public void showStopButton() {
        LOG.trace("==> showStopButton");

        if (!inHomePage) {
            refreshVisible = false;
            refreshButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors showStopButton: it sets the flag the other way and swaps which of the two buttons is
     * visible.
     */
    public void showRefreshButton() {
        LOG.trace("==> showRefreshButton");

        if (!inHomePage) {
            refreshVisible = true;
            refreshButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        if (!inHomePage) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void showFavIconBitmap(Bitmap faviconBitmap) {
        LOG.trace("==> showFavIcon");

        if (!inHomePage) {
            favIcon.setImageBitmap(faviconBitmap);
        }
    }

    public void showFavIconResource(int resId) {
        LOG.trace("==> showFavIcon");

        if (!inHomePage) {
            favIcon.setImageResource(resId);
        }
    }

    /**
     * Reads the dark-mode preference once per call, so it must be called again after that
     * preference changes.
     */
    public void applyThemeColors() {
        if (SecureBrowserPrefs.isDarkModeEnabled(getContext())) {
            dividerBottom.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
            barFrame.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
            urlContent.setBackgroundResource(R.drawable.bg_shape_et_url_dark);
        } else {
            dividerBottom.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
            barFrame.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
            urlContent.setBackgroundResource(R.drawable.bg_shape_et_url_regular);
        }
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View barView = inflater.inflate(R.layout.view_browser_location_bar, this);
            dividerBottom = barView.findViewById(R.id.v_divider_bottom);
            barFrame = (FrameLayout) barView.findViewById(R.id.fl_bar);
            urlContent = barView.findViewById(R.id.rl_url_content);
            urlContent.setOnClickListener(this);
            homeButton = (ImageButton) barView.findViewById(R.id.ib_home);
            homeButton.setOnClickListener(this);
            favIcon = (ImageView) barView.findViewById(R.id.iv_fav_icon);
            titleText = (TextView) barView.findViewById(R.id.tv_title);
            refreshButton = (ImageView) barView.findViewById(R.id.btn_location_refresh);
            refreshButton.setOnClickListener(this);
            pauseButton = (ImageButton) barView.findViewById(R.id.ib_location_pause);
            pauseButton.setOnClickListener(this);
            menuButton = barView.findViewById(R.id.ib_location_menu);
            menuButton.setOnClickListener(this);
            progressBar = (HorizontalProgressBar) barView.findViewById(R.id.pb_loading);
            // Progress values are measured against a maximum of 100.
            progressBar.setMax(100);
            // Stays hidden until showProgressBar is called off the home page.
            progressBar.setVisibility(GONE);
            // 外观初始化
            applyThemeColors();
            // 默认在首页
            inHomePage = true;
            resetToHomeState();
            // Starting with landscape false and the menu hidden makes the first
            // setInLandscapeMode(true) count as a change and show the menu.
            inLandscape = false;
            hideMenuButton();
        }
    }

    /**
     * Get the progress associated with the pages
     *
     * @return The page progress
     */
    public int getProgress() {
        // Returns 0 on the home page without reading the bar.
        return inHomePage ? 0 : progressBar.getProgress();
    }

    /**
     * Fades out the progress bar and resets its progress
     */
    public void fadeOutProgressBar() {
        // The fade starts and the progress resets to 0 at once. ProgressFadeListener hides the bar
        // when the animation ends, and showProgressBar makes it visible again.
        if (!inHomePage) {
            // Load the fade out animation
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.broswer_progress_bar_fade_out);
            // Listen to the various events in the animation
            fadeOut.setAnimationListener(new ProgressFadeListener());
            // Start the animation
            progressBar.startAnimation(fadeOut);
            progressBar.setProgress(0);
        }
    }

    public final void hideMenuButton() {
        menuButton.setVisibility(GONE);
    }

    /**
     * Restores the button recorded in refreshVisible. When called from setInHomePageMode,
     * inHomePage is already false, so the show methods act.
     */
    public final void updateRefreshOrStop() {
        if (refreshVisible) {
            showRefreshButton();
        } else {
            showStopButton();
        }
    }

    public final void showMenuButton() {
        menuButton.setVisibility(VISIBLE);
    }

    /**
     * Hides both refresh and pause without touching refreshVisible, which keeps that choice for
     * when the home page is left.
     */
    public final void resetToHomeState() {
        refreshButton.setVisibility(GONE);
        pauseButton.setVisibility(GONE);
        titleText.setText(R.string.url_tip);
        favIcon.setImageResource(R.drawable.ic_web_browser_fav_icon_default);
        progressBar.setProgress(0);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        // Views are compared by identity; only the five registered in initViews are expected here.
        if (v == homeButton) {
            listener.onButtonClicked(this, LocationBarListener.BUTTON_ID_HOME);
        } else if (v == refreshButton) {
            listener.onButtonClicked(this, LocationBarListener.BUTTON_ID_REFRESH);
        } else if (v == pauseButton) {
            listener.onButtonClicked(this, LocationBarListener.BUTTON_ID_PAUSE);
        } else if (v == menuButton) {
            listener.onButtonClicked(this, LocationBarListener.BUTTON_ID_MENU);
        } else if (v == urlContent) {
            listener.onUrlClicked(this);
        } else {
            // Reaching here means a view other than those five was given this listener.
            throw new IllegalStateException("Unexpected button clicked!");
        }
    }

    public void setBrowserLocationBarListener(LocationBarListener listener) {
        this.listener = listener;
    }

    public void setInHomePageMode(boolean isInHomePage) {
        LOG.trace("==> setInHomePageMode, isInHomePage: " + isInHomePage);

        // Only a real change of mode acts, so repeating a mode does not reset the title, icon or
        // progress.
        if (inHomePage != isInHomePage) {
            inHomePage = isInHomePage;
            if (isInHomePage) {
                // 首页效果，隐藏进度条、刷新、暂停按钮，重置标题和图标
                resetToHomeState();
            } else {
                // 恢复刷新或停止按钮
                updateRefreshOrStop();
            }
        }
    }

    public void setInLandscapeMode(boolean isInLandscapeMode) {
        LOG.trace("==> setInLandscapeMode, isInLandscapeMode: " + isInLandscapeMode);

        // As with the home-page flag, only a change shows or hides the menu button.
        if (inLandscape != isInLandscapeMode) {
            inLandscape = isInLandscapeMode;
            if (isInLandscapeMode) {
                showMenuButton();
            } else {
                hideMenuButton();
            }
        }
    }

    public void setProgress(int progress) {
        if (!inHomePage) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Set the title text to display
     *
     * @param title The title text to display
     */
    public void setTitle(String title) {
        LOG.trace("==> setTitle, title: " + title);
        if (!inHomePage) {
            // "about:blank" shows as an empty title; any other value is shown as given.
            if ("about:blank".equals(title)) {
                titleText.setText(null);
            } else {
                // 显示新的标题
                titleText.setText(title);
            }
        }
    }

    /**
     * The ids 0 to 3 are what onClick passes as buttonId.
     */
    public interface LocationBarListener {

        int BUTTON_ID_HOME = 0;
        int BUTTON_ID_REFRESH = 1;
        int BUTTON_ID_PAUSE = 2;
        int BUTTON_ID_MENU = 3;

        void onButtonClicked(BrowserLocationBar view, int buttonId);

        void onUrlClicked(BrowserLocationBar view);
    }

    /**
     * A custom animation listener class for the progress bar
     */
    public class ProgressFadeListener implements Animation.AnimationListener {

        /**
         * Hiding the bar at the end of the fade leaves it gone. setProgress still updates its
         * value while it is hidden.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Nothing to do
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Nothing to do
        }

    }

}
