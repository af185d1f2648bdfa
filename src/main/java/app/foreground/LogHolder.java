/*
 * Holds a logger tagged with this class; it declares nothing else.
 */
package app.foreground;

import app.core.ThLogger;

public class LogHolder {
  private static final ThLogger LOG = ThLogger.forClass(LogHolder.class);
}
