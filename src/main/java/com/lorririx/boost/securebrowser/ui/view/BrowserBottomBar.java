/*
 * Bottom browser toolbar holding backward, forward, dark-mode, exit and bookmark buttons inflated
 * from a layout. Clicks become BottomBarListener integer ids and go to the listener set through
 * setBrowserBottomBarListener; until one is set, clicks are ignored. Every tint comes from
 * getButtonColor, which reads the dark-mode preference at call time, so the update and tint
 * methods must be called again after that preference changes. While inHomePage is true, the
 * bookmark button is drawn grey and its click is dropped.
 */
package com.lorririx.boost.securebrowser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

import app.core.ThLogger;
import app.bookmark.favicon.SecureBrowserPrefs;

public class BrowserBottomBar extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public static final ThLogger LOG = ThLogger.forClass(BrowserBottomBar.class);

    public BottomBarListener listener;
    // 控件
    public View topDivider;
    public LinearLayout barContainer;
    public ImageButton backwardButton;
    public ImageButton forwardButton;
    public ImageButton darkModeButton;
    public ImageButton exitButton;
    public ImageButton bookmarkButton;
    // 变量
    public boolean inHomePage;

    public BrowserBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Handles three cases. On the home page only the grey tint is applied and the current image is
     * kept. When added, the filter is cleared so the highlight drawable shows its own colors.
     * Otherwise the plain bookmark drawable gets the enabled tint.
     */
    public void setBookmarkAdded(boolean added) {
        LOG.trace("==> showAddedBookmark, added: " + added);
        if (inHomePage) {
            // 首页无效
            bookmarkButton.setColorFilter(getButtonColor(false));
        } else if (added) {
            // 显示"已加入书签"的图标
            bookmarkButton.clearColorFilter();
            bookmarkButton.setImageResource(R.drawable.ic_vector_bookmark_highlight);
        } else {
            // 显示"加入书签"的图标
            bookmarkButton.setImageResource(R.drawable.ic_vector_browser_bookmark);
            bookmarkButton.setColorFilter(getButtonColor(true));
        }
    }

    public void tintExitButton() {
        exitButton.setColorFilter(getButtonColor(true));
    }

    /**
     * The disabled-mode icon uses the regular enabled color even in dark mode, rather than a color
     * from getButtonColor.
     */
    public void updateDarkModeButton() {
        if (SecureBrowserPrefs.isDarkModeEnabled(getContext())) {
            darkModeButton.clearColorFilter();
            darkModeButton.setImageResource(R.drawable.ic_vector_darkmode_enabled);
        } else {
            darkModeButton.setImageResource(R.drawable.ic_vector_dark_mode_disabled);
            darkModeButton.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.browser_button_enabled_regular));
        }
    }

    public void updateBarBackground() {
        if (SecureBrowserPrefs.isDarkModeEnabled(getContext())) {
            topDivider.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
            barContainer.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
        } else {
            topDivider.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
            barContainer.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
        }
    }

    /**
     * Greys all four of these buttons, exit included; the enable setters or tintExitButton restore
     * enabled colors later.
     */
    public final void tintNavButtons() {
        backwardButton.setColorFilter(getButtonColor(false));
        forwardButton.setColorFilter(getButtonColor(false));
        exitButton.setColorFilter(getButtonColor(false));
        bookmarkButton.setColorFilter(getButtonColor(false));
    }

    /**
     * If no inflater is returned, none of the view fields are assigned.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View barView = inflater.inflate(R.layout.view_browser_bottom_bar, this);
            // 变量初始化
            topDivider = barView.findViewById(R.id.v_divider_top);
            barContainer = (LinearLayout) barView.findViewById(R.id.ll_bar);
            backwardButton = (ImageButton) barView.findViewById(R.id.ib_backward);
            backwardButton.setOnClickListener(this);
            forwardButton = (ImageButton) barView.findViewById(R.id.ib_forward);
            forwardButton.setOnClickListener(this);
            darkModeButton = (ImageButton) barView.findViewById(R.id.ib_dark_mode);
            darkModeButton.setOnClickListener(this);
            exitButton = (ImageButton) barView.findViewById(R.id.ib_exit);
            exitButton.setOnClickListener(this);
            bookmarkButton = (ImageButton) barView.findViewById(R.id.ib_bookmark);
            bookmarkButton.setOnClickListener(this);
            bookmarkButton.setOnLongClickListener(this);
            // 首页效果
            inHomePage = true;
            setBookmarkIdle();
            updateDarkModeButton();
            updateBarBackground();
            // Runs after setBookmarkIdle and the dark-mode update, so every navigation button
            // starts grey.
            tintNavButtons();
        }
    }

    /**
     * Picks one of four colors from the dark-mode preference and the enabled flag. For example,
     * dark mode off with enabled false gives browser_button_disabled_regular.
     */
    public final int getButtonColor(boolean enabled) {
        if (SecureBrowserPrefs.isDarkModeEnabled(getContext())) {
            return ContextCompat.getColor(getContext(), enabled ?
                    R.color.browser_button_enabled_dark : R.color.browser_button_disabled_dark);
        } else {
            return ContextCompat.getColor(getContext(), enabled ?
                    R.color.browser_button_enabled_regular : R.color.browser_button_disabled_regular);
        }
    }

    /**
     * Changes only visibility and the enabled state; the grey idle tint stays until
     * setBookmarkAdded is called.
     */
    public final void showBookmarkButton() {
        bookmarkButton.setVisibility(View.VISIBLE);
        bookmarkButton.setEnabled(true);
    }

    public final void setBookmarkIdle() {
        bookmarkButton.setImageResource(R.drawable.ic_vector_browser_bookmark);
        bookmarkButton.setColorFilter(getButtonColor(false));
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click returns here without effect, including one from an unknown
        // view.
        if (listener == null) {
            return;
        }

        if (v == backwardButton) {
            listener.onButtonClick(this, BottomBarListener.BUTTON_ID_BACKWARD);
        } else if (v == forwardButton) {
            listener.onButtonClick(this, BottomBarListener.BUTTON_ID_FORWARD);
        } else if (v == bookmarkButton) {
            if (!inHomePage) {
                listener.onButtonClick(this, BottomBarListener.BUTTON_ID_BOOKMARK);
            }
        } else if (v == darkModeButton) {
            listener.onButtonClick(this, BottomBarListener.BUTTON_ID_DARKMODE);
        } else if (v == exitButton) {
            listener.onButtonClick(this, BottomBarListener.BUTTON_ID_EXIT);
        } else {
            // Only the five buttons registered in initViews use this listener, so reaching here
            // means some other view was given it.
            throw new IllegalStateException("Unexpected button clicked!");
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the bookmark button registers for long clicks. Returning true consumes the event,
        // so no click follows it.
        if (v == bookmarkButton) {
            listener.onButtonLongClick(this, BottomBarListener.BUTTON_ID_BOOKMARK);
            return true;
        }
        return false;
    }

    /**
     * Sets whether or not the backward button is enabled.
     *
     * @param enabled Whether or not the backward button should be enabled.
     */
    public void setBackwardButtonEnabled(boolean enabled) {
        LOG.trace("==> setBackwardButtonEnabled, enabled: " + enabled);

        backwardButton.setEnabled(enabled);
        backwardButton.setColorFilter(getButtonColor(enabled));
    }

    public void setBrowserBottomBarListener(BottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * Sets whether or not the forward button is enabled.
     *
     * @param enabled Whether or not the forward button should be enabled.
     */
    public void setForwardButtonEnabled(boolean enabled) {
        LOG.trace("==> setForwardButtonEnabled, enabled: " + enabled);

        forwardButton.setEnabled(enabled);
        forwardButton.setColorFilter(getButtonColor(enabled));
    }

    public void setInHomePageMode(boolean isInHomePage) {
        LOG.trace("==> setInHomePageMode, isInHomePage: " + isInHomePage);
        // Repeating the current mode does nothing. Leaving the home page only re-enables the
        // button; its image and tint are left to setBookmarkAdded.
        if (inHomePage != isInHomePage) {
            inHomePage = isInHomePage;
            if (isInHomePage) {
                // 首页效果
                setBookmarkIdle();
            } else {
                showBookmarkButton();
            }
        }
    }

    public void setInLandscapeMode(boolean isInLandscapeMode) {
        LOG.trace("==> setInLandscapeMode, isInLandscapeMode: " + isInLandscapeMode);
        // In landscape the whole bar is set to GONE, so it also gives up its layout space.
        this.setVisibility(isInLandscapeMode ? GONE : VISIBLE);
    }

    /**
     * The ids 1 to 5 are what onClick and onLongClick pass as buttonId.
     */
    public interface BottomBarListener {

        int BUTTON_ID_BACKWARD = 1;
        int BUTTON_ID_FORWARD = 2;
        int BUTTON_ID_DARKMODE = 3;
        int BUTTON_ID_EXIT = 4;
        int BUTTON_ID_BOOKMARK = 5;

        void onButtonClick(BrowserBottomBar view, int buttonId);

        void onButtonLongClick(BrowserBottomBar view, int buttonId);
    }
}
