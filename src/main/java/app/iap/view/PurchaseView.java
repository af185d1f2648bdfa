/*
 * Declares the view callbacks for showing loading and progress against a total size.
 */
package app.iap.view;

import android.content.Context;

import app.core.mvp.view.BaseView;

public interface PurchaseView extends BaseView {
    Context getContext();

    void showLoading();

    void updateProgress(long totalSize, int progress);
}
