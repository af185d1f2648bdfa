/*
 * Base activity that can finish itself whenever it stops, controlled by the public finishOnStop
 * flag, which is false by default.
 */
package com.lorririx.boost.common.ui.activity;

import app.common.core.ui.mvp.presenter.MvpPresenter;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

public abstract class FCBaseActivity<P extends MvpPresenter> extends ThemedBaseActivity<P> {
    public boolean finishOnStop = false;

    @Override
    public void onStop() {
        super.onStop();
        if (finishOnStop){
            finish();
        }
    }
}
