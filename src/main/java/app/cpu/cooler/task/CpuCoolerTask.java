/*
 * Base for a tracked cooling task that takes no input and returns an Integer, started with a
 * listener.
 */
package app.cpu.cooler.task;

import async.task.TrackedTask;

public abstract class CpuCoolerTask extends TrackedTask<Void, Void, Integer> {
    public interface TaskListener {

    }

    public abstract void runWithListener(TaskListener listener);
}
