package common.kit.core.ui.mvp.view;

import app.core.ui.mvp.view.MvpView;

/**
 * View contract that hands its presenter a Context.
 */
public interface ContextMvpView extends MvpView {
}
