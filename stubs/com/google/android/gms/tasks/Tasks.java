// Stand-in for Google Play services Tasks (play-services-tasks), which Maven Central does not serve.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Makes complete tasks and joins tasks. */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompleteTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new CompleteTask<>(null, exception);
    }

    /** A task that completes when all the given ones have; the stand-in's are complete already. */
    public static Task<List<Task<?>>> whenAllComplete(Task<?>... tasks) {
        return forResult(new ArrayList<Task<?>>(Arrays.asList(tasks)));
    }

    /** A task that is complete from the start, with a result or an exception. */
    private static final class CompleteTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompleteTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
