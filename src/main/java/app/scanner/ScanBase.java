package app.scanner;

import android.content.Context;

import java.util.Vector;

/**
 * PictureScanner checks stopped, so setting it ends the scan loop after the current row.
 */
public abstract class ScanBase {
	public Context context;
	public boolean stopped;

	public ScanBase(Context context) {
		// These vectors are created but never kept.
		new Vector<>();
		new Vector<>();
		this.context = context;
	}
}
