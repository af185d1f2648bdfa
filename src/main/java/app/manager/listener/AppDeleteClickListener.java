/*
 * Stores a dialog, its activity and a package name when built, then on each click hands all three,
 * plus the clicked view, to the dialog's onShareAppClick.
 */
package app.manager.listener;

import android.view.View;

import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;

public final class AppDeleteClickListener implements android.view.View.OnClickListener {
    public final AppManagerActivity.AppInfoDialog owner;
    public final AppManagerActivity activity;
    public final String packageName;

    public AppDeleteClickListener(AppManagerActivity.AppInfoDialog dialog, AppManagerActivity appManagerActivity, String packageName) {
        this.owner = dialog;
        this.activity = appManagerActivity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        owner.onShareAppClick(activity, packageName, view);
    }
}
