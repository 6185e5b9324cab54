/*
 * Links a finished task to a TaskImpl of its own. On completion it posts a runnable carrying
 * itself and the finished task to its executor, a DispatchRunnable when kind is 0 and a
 * ForwardingRunnable otherwise. Its success, failure and notify callbacks complete or cancel the
 * held TaskImpl.
 */
package app.tasks;

import java.util.concurrent.Executor;

import dispatch.DispatchRunnable;
import relay.ForwardingRunnable;

public final class TaskDispatcher implements CompletionListener, SuccessListener, FailureListener, ResultNotifier {

    public final int kind;
    public final Executor executor;
    public final TaskImpl task;
    public final TaskContinuation continuation;

    public TaskDispatcher(Executor executor, TaskContinuation contin, TaskImpl t, int i) {
        this.kind = i;
        this.executor = executor;
        this.continuation = contin;
        this.task = t;
    }

    @Override // app.tasks.ResultNotifier
    public void onNotify() {
        this.task.cancel();
    }

    @Override // app.tasks.CompletionListener
    public final void onComplete(Task2 task) {
		// Any kind other than 0 takes the forwarding path.
		switch (this.kind) {
			case 0:
				DispatchRunnable runnable = new DispatchRunnable(1, this, task, false);
				this.executor.execute(runnable);
				break;
			default:
				ForwardingRunnable runnable2 = new ForwardingRunnable(1, this, task, false);
				this.executor.execute(runnable2);
		}
	}

    @Override // app.tasks.SuccessListener
    public void onSuccess(Object obj) {
        this.task.setResult(obj);
    }

    @Override // app.tasks.FailureListener
    public void onFailure(Exception xception) {
        this.task.setException(xception);
    }

}
