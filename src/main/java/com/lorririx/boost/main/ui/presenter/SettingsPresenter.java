/*
 * Adds nothing to the raw BasePresenter beyond a static block that creates a logger.
 */
package com.lorririx.boost.main.ui.presenter;

import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class SettingsPresenter extends BasePresenter {
    static {
        ThLogger.forClass(SettingsPresenter.class);
    }
}
