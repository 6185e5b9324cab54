/*
 * Adapts one caller-supplied listener to the task completion callback, with the constructor
 * choosing a kind from 0 to 4 that fixes how onComplete reacts. Kinds 1 to 3 post a runnable
 * carrying this wrapper and the finished task to the stored executor: kind 1 for every completion,
 * kind 2 only for failed tasks that were not canceled, kind 3 only for successful ones. Kind 0
 * acts only on canceled tasks and runs a Task of kind 0. Reads of the listener take the lock
 * first, and a null listener stops the dispatch. Kind 4 posts a forwarding runnable for every
 * completion.
 */
package app.tasks;

import java.util.concurrent.Executor;

import dispatch.DispatchRunnable;
import executor.Executor2;
import relay.ForwardingRunnable;

public final class ListenerWrapper implements CompletionListener, SuccessListener, FailureListener, ResultNotifier {
    public final Executor executor;
    public final Object listener;
    public final Object lock;
    /**
     * Fixed by the constructor that was called and read only by onComplete to pick its branch.
     */
    public final int kind;

    public ListenerWrapper(Executor2 executor, ResultNotifier resl) {
        kind = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = resl;
    }

    public ListenerWrapper(Executor executor, TaskListener cl) {
        kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = cl;
    }

    public ListenerWrapper(Executor executor, FailureListener fl) {
        kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = fl;
    }

    public ListenerWrapper(Executor executor, SuccessListener sl) {
        this.kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.listener = sl;
    }

    /**
     * Kind 4 stores the continuation in the lock field and the TaskImpl as the listener, which is
     * the type onNotify, onSuccess and onFailure cast it to.
     */
    public ListenerWrapper(Executor executor, SuccessContinuation sc, TaskImpl task) {
        this.kind = 4;
        this.executor = executor;
        this.lock = sc;
        this.listener = task;
    }

    /**
     * Posts for every completion with no outcome check, unlike the failure and success paths
     * below.
     */
    private final void notifyCompletion(Task2 task) {
        synchronized (this.lock) {
        }
        executor.execute(new DispatchRunnable(2, this, task, false));
    }

    private final void notifyFailure(Task2 task) {
        // Successful and canceled tasks stop here, so a kind 2 listener is told only of failures
        // that were not cancellations.
        if (task.isSuccessful() || ((TaskImpl) task).canceled) {
            return;
        }
        synchronized (this.lock) {
            if (((FailureListener) this.listener) == null) {
                return;
            }
        }
        this.executor.execute(new ForwardingRunnable(2, this, task, false));
    }

    private final void notifySuccess(Task2 task) {
        // Only successful tasks get past this check.
        if (!task.isSuccessful()) {
            return;
        }
        synchronized (this.lock) {
            if (((SuccessListener) this.listener) == null) {
                return;
            }
        }
        this.executor.execute(new DispatchRunnable(3, this, task, false));
    }

    @Override // app.tasks.ResultNotifier
    public void onNotify() {
        ((TaskImpl) this.listener).cancel();
    }

    @Override // app.tasks.CompletionListener
    public final void onComplete(final Task2 task) {
        switch (this.kind) {
            // Example: a canceled task with a non-null notifier leads the Executor2 to run Task
            // kind 0, which calls onNotify while holding this same lock; a task that was not
            // canceled does nothing.
            case 0:
                if (((TaskImpl) task).canceled) {
                    synchronized (this.lock) {
                        if (((ResultNotifier) this.listener) == null) {
                            return;
                        }
                    }
                    ((Executor2) this.executor).execute(new Task(this, 0));
                }
                return;
            case 1:
                notifyCompletion(task);
                return;
            case 2:
                notifyFailure(task);
                return;
            case 3:
                notifySuccess(task);
                return;
            default:
                this.executor.execute(new ForwardingRunnable(3, this, task, false));
        }
    }

    @Override // app.tasks.SuccessListener
    public void onSuccess(Object obj) {
        ((TaskImpl) this.listener).setResult(obj);
    }

    @Override // app.tasks.FailureListener
    public void onFailure(Exception xception) {
        ((TaskImpl) this.listener).setException(xception);
    }

}
