/*
 * Holds one foreground reading: the top package, the task's base package and the top activity
 * class, where providers leave the base or the class null if they lack it.
 */
package app.lock.monitor;

public class TaskInfo {
  public String topPackage;
  public String basePackage;
  public String topClass;

  public TaskInfo(String topPackage, String basePackage) {
    this(topPackage, basePackage, null);
  }

  public TaskInfo(String topPackage, String basePackage, String topClass) {
    this.topPackage = topPackage;
    this.basePackage = basePackage;
    this.topClass = topClass;
  }
}
