package lib.common.core.ui.mvp.presenter;

import vendor.common.core.ui.mvp.presenter.Presenter;

/**
 * Base of every presenter: holds the attached view and receives the lifecycle of the screen or
 * fragment that created it. Subclasses override the on* hooks.
 */
public abstract class BasePresenter<V> implements Presenter {
    private V view;

    /**
     * The attached view, or null before takeView and after dropView.
     */
    public V getView() {
        return view;
    }

    public final void takeView(V view) {
        this.view = view;
        onTakeView(view);
    }

    public final void dropView() {
        onDropView();
        this.view = null;
    }

    public void onTakeView(V view) {
    }

    public void onDropView() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
