/*
 * Contract a presenter uses to toggle a loading state keyed by a task id and to render the
 * advanced options as a list of sections.
 */
package app.applock.ui.contract;

import android.content.Context;

import java.util.List;

import app.applock.ui.adapter.SectionBase;
import app.core.ui.mvp.view.MvpView;

public interface AdvancedView  extends MvpView {
    void showLoading(String taskId);
    Context getContext();
    void showAdvancedOptions(List<SectionBase> sections);
    void hideLoading();

}
