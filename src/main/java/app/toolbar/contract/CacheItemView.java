/*
 * Declares a ScanPresenter extension that takes a set of photos to show and can hide its loading
 * indicator.
 */
package app.toolbar.contract;

import app.similar.photo.model.Photo;

import com.lorririx.boost.common.ui.activity.ScanPresenter;

import java.util.Set;

public interface CacheItemView extends ScanPresenter {

	void showCacheItems(Set<Photo> set);
	void hideLoading();
}
