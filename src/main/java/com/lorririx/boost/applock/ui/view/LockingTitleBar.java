/*
 * A title bar that shows an app icon and name, with a more button that opens a drop-down menu. The
 * menu content is inflated separately and not attached to the bar, so it can become a
 * PopupWindow's content, and menu items are added into it with addMenuView. The PopupWindow is
 * created on the first show and reused after that, and a tap while it is showing is ignored.
 */
package com.lorririx.boost.applock.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class LockingTitleBar extends FrameLayout {

    public ViewGroup menuContainer;
    public View fancyCleanIconView;
    public View appIconNameView;
    public PopupMenu popupMenu;
    public ImageView moreImageView;
    public ImageView iconImageView;
    public TextView nameTextView;

    public LockingTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_locking_title_bar, this, true);
        iconImageView = (ImageView) rootView.findViewById(R.id.iv_icon);
        moreImageView = (ImageView) rootView.findViewById(R.id.iv_more);
        // attachToRoot is false, so the container only takes layout params from this bar and is
        // shown later inside PopupMenu.
        menuContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.h_res_0x7f0c016c, this, false);
        appIconNameView = rootView.findViewById(R.id.ll_app_icon_name);
        fancyCleanIconView = rootView.findViewById(R.id.ic_fancyclean);
        nameTextView = (TextView) rootView.findViewById(R.id.X);
        moreImageView.setOnClickListener(new MoreClickListener());
    }

    public void setIcon(int resId) {
        iconImageView.setImageResource(resId);
    }

    public void setIcon(Drawable icon) {
        iconImageView.setImageDrawable(icon);
    }

    public void setAppName(CharSequence name) {
        nameTextView.setText(name);
    }

    public void addMenuView(View menuItem) {
        // Items can be added before or after the menu is first shown, since the popup keeps
        // showing this same container.
        LinearLayout menuGroup = (LinearLayout) menuContainer.findViewById(R.id.B);
        menuGroup.addView(menuItem);
    }

    public View getAppIconNameView() {
        return appIconNameView;
    }

    public View getFancyCleanIconView() {
        return fancyCleanIconView;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public class MoreClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (popupMenu == null || !popupMenu.isShowing()) {
                showMenu();
            }
        }
    }

    public void showMenu() {
        // Created on the first show; later calls reuse the same window.
        if (popupMenu == null) {
            popupMenu = new PopupMenu(this, menuContainer);
        }
        popupMenu.showAsDropDown(moreImageView);
    }

    public void dismissMenu() {
        // Does nothing before the menu has ever been shown.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    public class PopupMenu extends PopupWindow {

        public PopupMenu(LockingTitleBar attachView, View menuContentView) {
            super(menuContentView);
            // Focusable, with outside touches enabled and a background set, so a touch outside the
            // popup or the back key dismisses it.
            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(true);
            setWidth(LayoutParams.WRAP_CONTENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // Only the bar's resources are used from attachView; the window isn't anchored until
            // showAsDropDown.
            setBackgroundDrawable(attachView.getResources().getDrawable(R.drawable.ic_transparent));
            setContentView(menuContentView);
        }
    }
}
