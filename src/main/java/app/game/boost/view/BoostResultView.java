/*
 * View contract for boost events: start, finish, and a result that carries a found flag, a size
 * and a count.
 */
package app.game.boost.view;

import android.content.Context;

import lib.common.core.ui.mvp.view.ContextView;

public interface BoostResultView extends ContextView {
    Context getContext();

    void onBoostFinish();

    void onBoostResult(boolean foundAny, long size, int count);

    void onBoostStart();
}
