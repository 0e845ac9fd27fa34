package tasks;

import java.util.concurrent.Callable;

/**
 * Runs a task on the calling thread and hands its result back typed for the caller.
 */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    /**
     * @return the task's result, cast to the type the caller expects
     * @throws Exception whatever the task throws, unchanged
     */
    @SuppressWarnings("unchecked")
    public static <T> T execute(Callable<?> task) throws Exception {
        return (T) task.call();
    }
}
