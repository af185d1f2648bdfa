/*
 * Debug hooks: the event callback does nothing and isEnabled always reports true.
 */
package app.foreground;

public class DebugUtils {

  public static void onEvent(int action) {
  }

  public static boolean isEnabled() {
    return true;
  }

}
