package lib.common.core.ui.mvp.view;

import app.core.ui.mvp.view.MvpView;

/**
 * View contract that hands its presenter a Context.
 */
public interface ContextView extends MvpView {
}
