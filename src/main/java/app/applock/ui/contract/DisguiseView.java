/*
 * View contract that receives one BreakInAlertDetailAdapter.DetailSection to show as the disguise
 * option and exposes a Context to its presenter.
 */
package app.applock.ui.contract;

import android.content.Context;

import app.applock.ui.adapter.BreakInAlertDetailAdapter;
import app.core.ui.mvp.view.MvpView;

public interface DisguiseView extends MvpView {
    void showDisguiseOption(BreakInAlertDetailAdapter.DetailSection detailOption);
    Context getContext();
}
