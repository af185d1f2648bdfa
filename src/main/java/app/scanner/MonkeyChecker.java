/*
 * Reports whether the UI is being driven by the platform's automated monkey test tool.
 */
package app.scanner;

import android.app.ActivityManager;

public class MonkeyChecker {
	public static boolean isMonkey() {
		return ActivityManager.isUserAMonkey();
	}
}
