/*
 * Lazily created process-wide singleton holding size data: a sparse map from index to width-height
 * pairs, a current entry, pixel width and height, and an optional calculator. No method of the
 * class fills these fields or sets ready, so they keep their defaults until other code assigns
 * them directly.
 */
package async.task;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class TaskManager {

    public static volatile TaskManager instance;
    public volatile boolean ready;
    public SizeCalculator sizeCalculator;
    public SparseArray<Size2> tasks;
    public Size2 currentTask;
    public int widthPx;
    public int heightPx;

    public TaskManager() {
        new ArrayList<>();
        this.tasks = new SparseArray<>();
        this.ready = false;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }

        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    @Nullable
    public Size2 getTask(int index) {
        // Returns null for any index that was never put into tasks.
        return this.tasks.get(index);
    }

    public int getSize(Context context) {
        if (this.sizeCalculator != null) {
            // Delegates to the calculator; with no calculator set, the size is 0.
            return this.sizeCalculator.calculate(context);
        }

        return 0;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public int getWidthPx() {
        return widthPx;
    }

    @Nullable
    public Size2 getCurrentTask() {
        return currentTask;
    }

    public static class Size2 {
        public int width;
        public int height;
    }

    public interface SizeCalculator {
        int calculate(Context context);
    }
}
