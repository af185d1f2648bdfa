/*
 * View contract with one callback, which shows a toast message.
 */
package app.clean.view;

import lib.common.core.ui.mvp.base.BaseUiView;

public interface MessageView extends BaseUiView {
    void showToast(String message);
}
