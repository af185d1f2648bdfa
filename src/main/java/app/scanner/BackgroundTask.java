/*
 * Runnable template: run clears skipScan, calls the onPreExecute hook with false, then calls the
 * subclass's execute.
 */
package app.scanner;

public abstract class BackgroundTask implements Runnable {
	public boolean skipScan;

	@Override
	public void run() {
		setSkipScan(false);
		onPreExecute(false);
		execute();
	}

	public void onPreExecute(boolean z) {
	}

	public void setSkipScan(boolean skip) {
		skipScan = skip;
	}

	public abstract void execute();
}
