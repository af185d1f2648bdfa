/*
 * Declares the calls a screen must accept to show a set of recycled photos, a selected subset of
 * them, or an empty state.
 */
package app.toolbar.contract;

import app.similar.photo.model.RecycledPhoto;

import java.util.Set;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface AppListView extends MvpPresenter {

	void showSelectedApps(Set<RecycledPhoto> set);
	void showAppList(Set<RecycledPhoto> set);
	void showEmptyState();
}
