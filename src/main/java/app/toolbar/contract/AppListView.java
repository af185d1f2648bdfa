package app.toolbar.contract;

import app.similar.photo.model.RecycledPhoto;

import java.util.Set;

import app.core.ui.mvp.view.MvpView;

/**
 * View contract that renders RecycledPhoto sets, or an empty state.
 */
public interface AppListView extends MvpView {

	void showSelectedApps(Set<RecycledPhoto> set);
	void showAppList(Set<RecycledPhoto> set);
	void showEmptyState();
}
