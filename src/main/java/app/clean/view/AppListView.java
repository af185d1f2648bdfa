/*
 * View contract for a list screen: rows in several layouts (title with subtitle and icon, icon
 * only, image, text, or title only), a loading state and a total size.
 */
package app.clean.view;

import android.graphics.Bitmap;

import lib.common.core.ui.mvp.base.BaseUiView;

public interface AppListView extends BaseUiView {
    void showFullItem(String title, String subtitle, Bitmap icon);

    void showIconItem(String title, Bitmap icon);

    void showImageItem(String title, Bitmap image);

    void showLoading();

    void showTextItem(String title, String text);

    void showTitleItem(String title, String subtitle);

    void showTotal(long size);
}
