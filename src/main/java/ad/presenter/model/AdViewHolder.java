/*
 * Plain holder for an ad layout's views: the ad, root, content and media containers, the header,
 * body, footer, icon and action views, and extra children.
 */
package ad.presenter.model;

import android.view.View;
import android.view.ViewGroup;

public class AdViewHolder {
    public ViewGroup adLayout;
    public ViewGroup rootLayout;
    public ViewGroup contentLayout;
    public ViewGroup mediaLayout;
    public View headerView;
    public View bodyView;
    public View footerView;
    public View iconView;
    public View actionView;
    public View[] childViews;
}
