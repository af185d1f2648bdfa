/*
 * View contract whose only callback reports a cancelled boost.
 */
package app.game.boost.view;

import lib.common.core.ui.mvp.base.BaseUiView;

public interface BoostView extends BaseUiView {
    void onBoostCancel();
}
