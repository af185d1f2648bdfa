/*
 * View contract for a result screen: app rows, records that carry a size, an empty state and the
 * total size.
 */
package app.clean.view;

import android.graphics.Bitmap;

import lib.common.core.ui.mvp.base.BaseUiView;

public interface ImageResultView extends BaseUiView {
    void showAppItem(String title, String subtitle, Bitmap icon);

    void showEmpty();

    void showRecord(long size, String title, String subtitle);

    void showTotalSize(long size);
}
