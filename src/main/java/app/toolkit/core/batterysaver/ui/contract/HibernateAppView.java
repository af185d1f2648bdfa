package app.toolkit.core.batterysaver.ui.contract;

import app.core.ui.mvp.view.MvpView;

/**
 * The hibernate screen, which hands its presenter a Context.
 */
public interface HibernateAppView extends MvpView {
}
