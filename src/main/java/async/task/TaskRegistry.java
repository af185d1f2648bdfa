/*
 * Lazily created singleton that maps task ids to weak references, so registering a task does not
 * stop it from being garbage collected. TrackedTask registers itself before it runs and
 * unregisters when it finishes. isTaskRunning returns false for unknown or collected ids and
 * otherwise asks the task itself.
 */
package async.task;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Weakly held registry of tasks, keyed by task id.
 */
public class TaskRegistry {

    public Map<String, WeakReference<RunState>> tasks;
    public static volatile TaskRegistry instance;

    public TaskRegistry() {
        this.tasks = new HashMap<>();
    }

    public static TaskRegistry getInstance() {
        if (instance == null) {
            synchronized (TaskRegistry.class) {
                if (instance == null) {
                    instance = new TaskRegistry();
                }
            }
        }

        return instance;
    }

    public void unregister(String taskId) {
        this.tasks.remove(taskId);
    }

    public void register(String taskId, RunState runner) {
        this.tasks.put(taskId, new WeakReference<>(runner));
    }

    public boolean isTaskRunning(String taskId) {
        final WeakReference<RunState> ref = this.tasks.get(taskId);
        // The referent is read twice; if it is collected between the reads the result is null,
        // which the next line treats as not running.
        RunState calc = ((ref == null || ref.get() == null) ? null : ref.get());
        return calc != null && calc.onStart();
    }

}
