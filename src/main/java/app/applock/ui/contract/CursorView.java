/*
 * Cursor-backed view contract that can replace the whole cursor, refresh the item at one position
 * from a new cursor, or show an empty state.
 */
package app.applock.ui.contract;

import android.content.Context;
import android.database.Cursor;

import app.core.ui.mvp.view.MvpView;

public interface CursorView  extends MvpView {
    void showEmpty();
    void swapCursor(Cursor cursor);
    void updateCursorItem(Cursor newCursor, int pos);
    void showAppCursor(Cursor cursor);
    Context getContext();

}
