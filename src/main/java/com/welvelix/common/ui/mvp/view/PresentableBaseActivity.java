package com.welvelix.common.ui.mvp.view;

import android.content.Context;
import android.os.Bundle;

import com.welvelix.common.ui.activity.WithProgressDialogActivity;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.core.ui.mvp.view.MvpView;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import lib.common.core.ui.mvp.presenter.BasePresenter;

/**
 * Activity that creates the presenter named by its @PresenterBinding, attaches itself to it as
 * the view in onCreate (its onCreate hook runs at the first onStart) and forwards its lifecycle to it until onDestroy drops the view.
 */
public abstract class PresentableBaseActivity<P extends MvpPresenter> extends WithProgressDialogActivity implements MvpView {
    private BasePresenter<MvpView> presenter;
    // the presenter's onCreate waits for the first onStart, when the screen's views exist
    private boolean presenterCreated;

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        return (P) presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PresenterBinding binding = getClass().getAnnotation(PresenterBinding.class);
        if (binding != null) {
            try {
                presenter = binding.value().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create presenter " + binding.value(), e);
            }
            presenter.takeView(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            if (!presenterCreated) {
                presenterCreated = true;
                presenter.onCreate();
            }
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.dropView();
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
