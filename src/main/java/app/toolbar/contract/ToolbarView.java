/*
 * Declares what a BaseView must implement to show memory, CPU and storage progress with colors,
 * network speed, package state and removal progress, and recycled photo groups, plus a Context.
 */
package app.toolbar.contract;

import android.content.Context;

import com.lorririx.boost.similarphoto.model.RecycledPhotoGroup;

import java.util.List;

import app.core.mvp.view.BaseView;

public interface ToolbarView extends BaseView {

	void showMemoryProgress(int newProgress, int newColor);
	void showCpuProgress(int newProgress, int newColor);
	void showStorageProgress(int newProgress, int newColor);

	void showNetworkSpeed(int uploading, int speed);
	void showPackageState(String msg, int state);
	void showPackageRemoved(String id, int progress);
	void showRecycledGroups(List<RecycledPhotoGroup> list);

	Context getContext();
}
