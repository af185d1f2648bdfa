/*
 * Callbacks for a junk screen that shows junk groups, the path being scanned and the clean result
 * as a list of groups.
 */
package app.cleaner.view;

import android.content.Context;

import app.core.mvp.view.BaseView;

import com.lorririx.boost.whatsappcleaner.model.JunkGroup;

import java.util.List;

public interface JunkView extends BaseView {

    void showJunkGroups(List<JunkGroup> junkGroups);

    Context getContext();

    void showGroupMessagesStart(String scanningPath);

    void showCleanResult(List<JunkGroup> junkGroup);
}
