/*
 * Runs the picture scan as a BackgroundTask. It does nothing under the monkey tool or without a
 * listener, and only reports state 0 when skipScan is set.
 */
package app.scanner;

import android.content.Context;

public class ScanTask extends BackgroundTask {
	private final Context context;
	private final ScanResultListener listener;

	public ScanTask(Context context, ScanResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void execute() {
		if (MonkeyChecker.isMonkey() || listener == null) {
			return;
		}
		if (!skipScan) {
			new PictureScanner(context).scanPictures(listener);
		} else {
			listener.onScanStateChanged(0);
		}
	}
}
