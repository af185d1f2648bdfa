package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtil {
	private static final String TAG = "NetworkUtil";

	/**
	 * Indicates whether an active network exists and is available.
	 * 
	 * @return true if network connectivity exists, false otherwise.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			// getActiveNetworkInfo throws SecurityException without network-state permission; that
			// case counts as no network.
			try {
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				return networkInfo != null && networkInfo.isAvailable();
			} catch (SecurityException e) {
				Log.w(TAG, "isAvailable has SecurityException!");
				return false;
			}
		}
	}
}
