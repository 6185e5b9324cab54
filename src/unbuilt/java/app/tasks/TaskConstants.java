/*
 * Holds the two shared executors used by the task code, each built once at class load.
 */
package app.tasks;

import executor.Executor2;
import executor.TaskExecutor;

public abstract class TaskConstants {
    public static final TaskExecutor directExecutor = new TaskExecutor(1);
    public static final Executor2 callbackExecutor = new Executor2(1);
}
