/*
 * Single-method interface; TaskRegistry reads a true onStart result as meaning the task is still
 * running.
 */
package async.task;

public interface RunState {
    boolean onStart();
}
