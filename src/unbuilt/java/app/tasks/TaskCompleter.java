/*
 * Owns a new TaskImpl and completes it from outside through the result and exception methods. The
 * Continuation constructor also registers a listener on the continuation's task, run on the shared
 * direct executor, wrapping this completer in a TaggedCallback of kind 8.
 */
package app.tasks;

import callbacks.TaggedCallback;
import checks.Assert;
import continuation.Continuation;

public final class TaskCompleter {
    public final TaskImpl task;

    public TaskCompleter(Continuation continuation) {
        TaskImpl newTask = new TaskImpl();
        this.task = newTask;
        TaggedCallback wrapper = new TaggedCallback(this, 8);
        ((TaskImpl) continuation.task).addListener(TaskConstants.directExecutor, new Continuation(wrapper, 8));
    }

    public TaskCompleter() {
        TaskImpl newTask = new TaskImpl();
        this.task = newTask;
    }

    public final void setException(Exception e) {
        this.task.setException(e);
    }

    public final void setResult(Object obj) {
        this.task.setResult(obj);
    }

    /**
     * Rejects a null exception; under the task's lock an already complete task returns false and
     * keeps its first outcome, otherwise the exception is recorded and listeners are flushed after
     * the lock is released.
     */
    public final boolean trySetException(Exception e) {
        TaskImpl tcs = this.task;
        Assert.notNull("Exception must not be null", e);
        Object lock = tcs.lock;
        synchronized (lock) {
            if (tcs.complete) {
                return false;
            }
            tcs.complete = true;
            tcs.exception = e;
        }
        tcs.listeners.flush(tcs);
        return true;
    }

    public final void trySetResult(Object obj) {
        this.task.trySetResult(obj);
    }
}
