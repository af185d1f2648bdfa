package com.lorririx.boost.junkclean.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

/**
 * One category row in the scan list. It shows an icon, title and size, plus either a spinner or a
 * completion mark.
 */
public class JunkCategoryView extends FrameLayout {
    public ImageView iconView;
    public ImageView completeSignView;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView sizeView;

    public JunkCategoryView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * showComplete and showProgress toggle the same pair of views, so only one of the two is ever
     * visible.
     */
    public void showComplete() {
        completeSignView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        completeSignView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void initViews(Context context) {
        // With attachToRoot true, the layout is added to this FrameLayout and the returned view is
        // this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_scan_junk_category, this, true);

        iconView = rootView.findViewById(R.id.iv_icon);
        completeSignView = rootView.findViewById(R.id.iv_complete_sign);
        progressBar = rootView.findViewById(R.id.indeterminate_bar);
        titleView = rootView.findViewById(R.id.tv_title);
        sizeView = rootView.findViewById(R.id.tv_size);
    }


    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setSizeText(String text) {
        sizeView.setText(text);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
